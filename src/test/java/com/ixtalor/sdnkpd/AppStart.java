/*
 * Boots the app against the stub server to capture the home screen. It builds MainActivity from
 * the intent that SplashActivityTest.start prepares, then polls until the ad pager shows a
 * downloaded image. After checking that the announcement strip is visible, it draws the whole
 * window into a PNG under target and prints every visible text. Native graphics mode and the fixed
 * 360x640dp hdpi qualifiers make the pixels and layout real and repeatable.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.zsnk.R;

/**
 * 启动应用（不是测试，mvn test 不运行）：替身服务器、启动页，直到首页显示广告和公告；
 * 首页截图保存到 target/home.png，并打印屏幕上的文字。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.start(null, null)).setup().get();
		ViewPager ads = (ViewPager) home.findViewById(R.id.adv_pager);
		// The 20-second wall-clock limit bounds the polling loop. If the image never arrives, the
		// assertion below fails with its message instead of hanging.
		long deadline = System.currentTimeMillis() + 20000;
		while (!adShown(ads) && System.currentTimeMillis() < deadline) {
			TestSupport.settle();
		}
		// Runs one more second of main-looper time so that delayed UI work, such as page
		// transitions, finishes before the capture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("广告图片未显示", adShown(ads));
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_home_announcement_layout).getVisibility());

		View root = home.getWindow().getDecorView();
		// Uses the decor view's laid-out size, so the bitmap covers the full simulated screen.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/home.png");
		// Creates target if it is missing, so the first run can still write the file.
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("首页截图: " + png.getAbsolutePath());
		printTexts(root);
	}

	/** 当前广告页是否已换成服务器上的图片（不再是灰色的默认图） */
	private static boolean adShown(ViewPager ads) {
		// A page counts as visible when its left edge equals the pager's scrollX. Only that page
		// is checked, by comparing pixel (1,1) against the grey 0x9E default. The method returns
		// false when no visible page holds a BitmapDrawable, for example before layout.
		for (int i = 0; i < ads.getChildCount(); i++) {
			ImageView page = (ImageView) ads.getChildAt(i);
			if (page.getDrawable() instanceof BitmapDrawable && page.getLeft() == ads.getScrollX()) {
				return ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(1, 1) != Color.rgb(0x9E, 0x9E, 0x9E);
			}
		}
		return false;
	}

	private static void printTexts(View v) {
		// Prints only TextViews that are shown and have an on-screen rectangle. The recursion is
		// depth-first, so the output follows the order of the view tree.
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
