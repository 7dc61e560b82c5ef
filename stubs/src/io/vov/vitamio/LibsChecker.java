// 替身: stand-in for the Vitamio library's LibsChecker; no native libraries to check here.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	// 检查解码库：此处无库可查，总是可用
	public static boolean checkVitamioLibs(Activity activity) {
		// Always true, unlike Vitamio, which returns false while its native libraries are not yet
		// unpacked.
		return true;
	}
}
