/*
 * Provides one shared executor for background tasks, set up once when the class is loaded.
 */
package com.privovo.cqsdk.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 *
 */
public class ThreadPoolUtil {

	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
	/**
	 * Threads grow past 10 only once 128 tasks are queued, up to 20, after which the oldest queued
	 * task is dropped; the static block lets even core threads end after 60 idle seconds.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(10, 20, 60, TimeUnit.SECONDS, sPoolWorkQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

	static {
		((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
	}
}
