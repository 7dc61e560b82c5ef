// 替身: the stub back-end's answers for the column screens' requests.
package com.ixtalor.stub;

class ColumnHandlers {

	static void register(final BackEnd b) {
	}
}
