package com.ixtalor.sdnkpd;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;

import android.os.Looper;

import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.stub.StubServer;

/** 测试共用：启动替身服务器，等请求线程和主线程都空闲 */
public final class TestSupport {

	private TestSupport() {
	}

	public static StubServer server() {
		try {
			return StubServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 反复执行主线程消息，直到请求线程池空闲且主线程无待办（最多10秒） */
	public static void settle() {
		ThreadPoolExecutor pool = pool();
		long deadline = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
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

	private static ThreadPoolExecutor pool() {
		for (Field f : ThreadPoolUtils.class.getDeclaredFields()) {
			try {
				f.setAccessible(true);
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
