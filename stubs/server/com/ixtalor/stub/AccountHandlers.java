// 替身: the stub back-end's answers for the account screens' requests.
package com.ixtalor.stub;

class AccountHandlers {

	static void register(final BackEnd b) {
	}
}
