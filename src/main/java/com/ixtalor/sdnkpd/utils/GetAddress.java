/*
 * Maps fractional background positions to pixels.
 */
package com.ixtalor.sdnkpd.utils;

import java.util.ArrayList;

public class GetAddress {

	// 按钮在首页背景图上的位置(比例)换算成屏幕像素，背景图按屏幕宽度缩放，原图高830
	public static ArrayList<Integer> getAdd(float x, float y) {
		int width = ApplicationHelper.getApplicationHelper().getScreenWidth();
		// Width 720 and BITMAPWIDTH 640 give a height of 933.75; x 0.5 and y 0.2 then yield 360
		// and 186.
		float height = (float) width / ApplicationHelper.getApplicationHelper().getBITMAPWIDTH() * 830;
		ArrayList<Integer> point = new ArrayList<Integer>();
		point.add((int) (x * width));
		point.add((int) (y * height));
		return point;
	}
}
