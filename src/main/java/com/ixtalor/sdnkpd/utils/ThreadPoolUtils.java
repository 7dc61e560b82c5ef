/*
 * Hands every background task to one shared, unbounded cached thread pool, so callers never create
 * or manage threads themselves.
 */
package com.ixtalor.sdnkpd.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 共用线程池
public class ThreadPoolUtils {

	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
