/*
 * Callback contract for reading the download cache database: a failure hook, a completion hook
 * carrying overall progress, course and part trees, unfinished count, total size and course list,
 * and a download view refresh hook.
 */
package com.ixleria.android.pad.ui.task.listener;

import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.timetable.NodeElement;
import com.ixleria.android.pad.timetable.treeview.TreeStateManager;

import java.util.List;

/**
 * 
 * 读取数据库监听器
 */
public interface ReadCacheListener {
	void onFail();

	/**
	 * 统计数据库后的回掉
	 * 
	 * @param coursePrecent
	 *            进度
	 * @param courseList
	 *            列表
	 * @param unfinishedCount
	 *            未完成总数
	 */
	void onReadCacheComplete(final float coursePrecent,
			TreeStateManager<NodeElement> courseList,
			TreeStateManager<NodeElement> partList, int unfinishedCount,
			long allsize, List<Green_Course> allCourse);

	/**
	 * 这里更新下载的View
	 */
	void onUpdateDownloadView();
}
