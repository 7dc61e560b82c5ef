// 替身: the stub back-end's answers for the push screens' requests.
package com.ixtalor.stub;

class PushHandlers {

	static void register(final BackEnd b) {
	}
}
