// 替身: the stub back-end's answers for the home screens' requests.
package com.ixtalor.stub;

class HomeHandlers {

	static void register(final BackEnd b) {
	}
}
