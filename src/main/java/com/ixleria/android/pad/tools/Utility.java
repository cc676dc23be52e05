/*
 * Small helpers for login state, avatar URLs, task state, dip-to-pixel conversion and sizing a
 * ListView to fit its content.
 */
package com.ixleria.android.pad.tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.lib.MyAsyncTask;

/**
 * 通用工具
 */
public class Utility {

	/**
	 * 已登录：保存有 sid 和用户id
	 */
	public static boolean isLogin() {
		PreferencesCommons preferences = PreferencesCommons.getInstance(IxleriaApp.getInstance());
		return !TextUtils.isEmpty(preferences.getSid()) && !TextUtils.isEmpty(preferences.getUserId());
	}

	/**
	 * 默认头像：地址为空，或文件名以 default 开头
	 */
	public static boolean isDefaultAvatar(String url) {
		// Only the name after the last slash is tested, or the whole string when there is no
		// slash; "img/default_2.png" gives "default_2.png", so the result is true.
		return TextUtils.isEmpty(url) || url.substring(url.lastIndexOf('/') + 1).startsWith("default");
	}

	/**
	 * 任务未创建或已结束
	 */
	public static boolean isTaskStopped(MyAsyncTask<?, ?, ?> task) {
		return task == null || task.getStatus() == MyAsyncTask.Status.FINISHED;
	}

	public static int dip2px(int dip) {
		float density = IxleriaApp.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 按所有子项的高度设置 ListView 的高度（ListView 嵌在 ScrollView 中时使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider sits between each pair of rows, hence count - 1.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
