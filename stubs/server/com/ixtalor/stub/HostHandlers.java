// 替身: the stub back-end's answers for the host screens' requests.
package com.ixtalor.stub;

class HostHandlers {

	static void register(final BackEnd b) {
	}
}
