/*
 * Callback for a task's start, its progress out of max, and finish.
 */
package com.torvetra.settings.utils;

public abstract interface ProgressCallback {
	public abstract void onStart();

	public abstract void onProgress(int progress, int max);

	public abstract void onFinish();
}
