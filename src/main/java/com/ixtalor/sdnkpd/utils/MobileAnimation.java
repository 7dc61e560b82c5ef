/*
 * Slides a loading header and its content together, then hides the header.
 */
package com.ixtalor.sdnkpd.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MobileAnimation {

	// 加载头部和列表一起滑动，结束后隐藏加载头部
	public static void mobileAnimation(float fromX, float toX, float fromY, float toY, int times, long duration, final View header, View content) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(duration);
		// times must be at least 1. A value of 2 gives repeat count 1, two runs, and hiding after
		// twice the duration; 0 gives -1, which Animation treats as infinite.
		animation.setRepeatCount(times - 1);
		header.startAnimation(animation);
		content.startAnimation(animation);
		header.postDelayed(new Runnable() {
			@Override
			public void run() {
				header.clearAnimation();
				header.setVisibility(View.GONE);
			}
		}, duration * times);
	}
}
