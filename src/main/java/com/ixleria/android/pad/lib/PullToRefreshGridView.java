/*
 * Puts handmark's pull-to-refresh GridView inside the project's PullToRefreshBase so it can be
 * declared in XML. createPullView supplies the inner control, and the adapter and click listener
 * are handed on to it.
 */
package com.ixleria.android.pad.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;

/**
 * 可下拉刷新的 GridView（在 xml 中使用）。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> createPullView(Context context,
            AttributeSet attrs) {
        return new com.handmark.pulltorefresh.library.PullToRefreshGridView(context, attrs);
    }

    /**
     * This cast, and the one in setOnItemClickListener, holds only while mPullView is the handmark
     * PullToRefreshGridView created in createPullView.
     */
    public void setAdapter(ListAdapter adapter) {
        ((com.handmark.pulltorefresh.library.PullToRefreshGridView) mPullView).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((com.handmark.pulltorefresh.library.PullToRefreshGridView) mPullView).setOnItemClickListener(listener);
    }
}
