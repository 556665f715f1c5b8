/*
 * Callback for read progress, given as a rate and an id, and for cancellation and completion.
 */
package com.torvetra.settings.utils;

public interface ReadDataListener {
	/**读取结果进度通知**/
	public void notifyByteProgress(int rate,int aid);
	/**读取取消**/
	public void onCancle();
	/**读取完成**/
	public void onComplete();
}
