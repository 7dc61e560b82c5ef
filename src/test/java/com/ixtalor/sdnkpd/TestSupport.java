/*
 * Helpers shared by the screen tests. server() starts the stub server. offline() runs code with
 * both proxy ports aimed at a closed port, so every request fails. settle() pumps the main looper
 * until the app's request thread pool and the looper are both idle, and drag() plays a vertical
 * finger drag through the window root and then settles. pool() finds the executor by reflection
 * over ThreadPoolUtils' static fields; if there is none, settle watches only the looper.
 */
package com.ixtalor.sdnkpd;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.stub.StubServer;

/** 测试共用：启动替身服务器，等请求线程和主线程都空闲 */
public final class TestSupport {

	private TestSupport() {
	}

	public static StubServer server() {
		try {
			// Checked start-up exceptions are rethrown unchecked, so setUp methods need no throws
			// clause.
			return StubServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 网络不通时做 r：两个代理端口都指向刚关掉的端口 */
	public static void offline(Runnable r) {
		// Binding port 0 yields a free port, and closing it at once leaves nothing listening
		// there, so connections through it are refused. The previous values are put back in
		// finally even if r throws.
		String http = System.getProperty("http.proxyPort"), https = System.getProperty("https.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			r.run();
		} finally {
			System.setProperty("http.proxyPort", http);
			System.setProperty("https.proxyPort", https);
		}
	}

	/** 反复执行主线程消息，直到请求线程池空闲且主线程无待办（最多10秒） */
	public static void settle() {
		ThreadPoolExecutor pool = pool();
		long deadline = System.currentTimeMillis() + 10000;
		int quiet = 0;
		// Three idle rounds in a row, 20 ms apart, are needed because a task that has just
		// finished may still post to the looper; any busy round resets the count, and 10 s is the
		// cap.
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// taskCount equal to completedTaskCount means nothing is queued or running in the
			// pool.
			boolean idle = (pool == null || pool.getTaskCount() == pool.getCompletedTaskCount())
					&& shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 手指在 v 的中间按下，竖直拖 dy 像素，停住后抬起（从窗口的根视图发下去），再等请求处理完 */
	public static void drag(View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Uses the centre of v in window coordinates; dispatching from the root view lets parents
		// such as the pull-to-refresh list intercept as they would a real touch.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] part = { 0, 0.25f, 0.5f, 0.75f, 1, 1, 1 };
		long[] when = { 0, 50, 100, 150, 200, 1000, 1000 };// 停住一会儿：抬起时没有速度，不会惯性滑动
		for (int i = 0; i < actions.length; i++) {
			// With dy = 200 the moves go to y+50, +100, +150 and +200 by 200 ms, then hold at +200
			// until ACTION_UP at 1000 ms.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + when[i], actions[i], x, y + dy * part[i], 0));
		}
		settle();
	}

	private static ThreadPoolExecutor pool() {
		for (Field f : ThreadPoolUtils.class.getDeclaredFields()) {
			try {
				f.setAccessible(true);
				// Returns the first static field whose value is a ThreadPoolExecutor; which field
				// that is depends on declaration order.
				if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof ThreadPoolExecutor) {
					return (ThreadPoolExecutor) f.get(null);
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}
}
