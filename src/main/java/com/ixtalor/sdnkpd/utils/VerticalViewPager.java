/*
 * Makes a horizontal ViewPager page vertically. Pages keep their normal side-by-side layout, and
 * the scroll logic stays horizontal. drawChild moves each child so that pages appear stacked top
 * to bottom. The touch handlers swap and rescale x and y, so a vertical drag reaches the base
 * class as a horizontal one.
 */
package com.ixtalor.sdnkpd.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// 上下翻页的ViewPager：页面横向排列，绘制时改为纵向，触摸时交换x/y
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// offset is the child's distance from the current scroll position. Translating by -offset
		// lines the child up with the visible page, and offset/width*height moves it down by the
		// same number of pages. Example: width 360 and height 640, with the child one page to the
		// right (offset 360), gives a draw at x 0, y +640, directly below.
		float offset = child.getLeft() - getScrollX();
		canvas.save();
		canvas.translate(-offset, offset / getWidth() * getHeight());
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	/**
	 * Changes the event in place and returns the same object. Applying it twice gives back the
	 * original point: x goes to y*w/h, then to (x*h/w)*w/h, which is x.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		ev.setLocation(ev.getY() / getHeight() * getWidth(), ev.getX() / getWidth() * getHeight());
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swaps the coordinates back so the event reaches children unchanged if the pager does not
		// intercept. onTouchEvent leaves the event swapped because the pager consumes it itself.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
