/*
 * Detects and hides a device-specific bottom bar.
 */
package com.ixtalor.sdnkpd.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class SmartBarUtils {

	// 是否有魅族Smart Bar
	public static boolean hasSmartBar() {
		try {
			// Build.hasSmartBar exists only on some devices. Elsewhere the reflection throws and
			// the result is false.
			return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	// 隐藏Smart Bar
	public static void hide(Context context, Window window) {
		// The context is unused; the flag hides the navigation bar until the user next touches the
		// screen.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
