package com.ixleria.android.pad.ui.task.listener;

import com.ixleria.android.pad.green.Green_CourseUnit;

import java.util.List;

/**
 * 
 * 操作缓存回调监听器
 */
public interface OnDownloadButtonListener {

	/**
	 * 开始
	 */
	void startDownload(Green_CourseUnit courseUnit);

	/**
	 * 暂停
	 */
	void pauseDownload(Green_CourseUnit courseUnit);

	/**
	 * 全部开始
	 */
	void onStartAllComplete();

	/**
	 * 全部暂停
	 * 
	 * @param unfinished
	 *            未下载完成的列表
	 * @param isForce
	 *            是否强制退出
	 */
	void onStopAllComplete(List<Green_CourseUnit> unfinished, boolean isForce);

	/**
	 * 失败回调
	 */
	void onfail(String msg, boolean isForce);

	/**
	 * 没有任务
	 */
	void showEmpty();

	/**
	 * 删除完成
	 */
	void onDeleteDownloadComplete();
}
