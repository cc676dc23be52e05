/*
 * Pull-to-refresh wrapper for use in XML whose only job is to build the library's list control, so
 * getRefreshableView returns a ListView.
 */
package net.ixleria.lib.ui.widget.pulltorefreshviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView（在 xml 中使用）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> createPullView(Context context,
			AttributeSet attrs) {
		return new com.handmark.pulltorefresh.library.PullToRefreshListView(context, attrs);
	}
}
