/*
 * Runs submitted tasks on one static pool of four threads made by ExecutorThreadFactory. Every
 * caller reaches the pool through the lazily created singleton, so all callers share the same four
 * threads.
 */
package com.torvetra.settings.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ExecutorThreadFactory());

	/**
	 * 静态内部类单例模式
	 *
	 * @return
	 */
	public static ExecutorHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static final class SingletonHolder {
		private static final ExecutorHelper INSTANCE = new ExecutorHelper();
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
