/*
 * Puts a StickyGridHeadersGridView inside the project's PullToRefreshBase for use in XML.
 * createPullView returns PullView, which applies the library's pull-to-refresh handling for
 * AdapterViews to the sticky-header grid. Its inner InternalGridView sends empty views to PullView
 * so they are shown inside the pull-to-refresh container.
 */
package com.ixleria.android.pad.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.ixleria.android.support.stickygridheaders.StickyGridHeadersGridView;

import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;

/**
 * 可下拉刷新、分组标题吸顶的 GridView（在 xml 中使用）。
 */
public class PullToRefreshStickyGridHeadersGridView extends PullToRefreshBase<StickyGridHeadersGridView> {

    public PullToRefreshStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected com.handmark.pulltorefresh.library.PullToRefreshBase<StickyGridHeadersGridView> createPullView(
            Context context, AttributeSet attrs) {
        return new PullView(context, attrs);
    }

    /**
     * 库里下拉刷新 AdapterView 的做法用于 StickyGridHeadersGridView。
     */
    static class PullView extends PullToRefreshAdapterViewBase<StickyGridHeadersGridView> {

        PullView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public final Orientation getPullToRefreshScrollDirection() {
            // Pulling works only vertically, matching the grid's scroll direction.
            return Orientation.VERTICAL;
        }

        @Override
        protected StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
            StickyGridHeadersGridView gridView = new InternalGridView(context, attrs);
            // A fixed id lets Android save and restore the grid's view state.
            gridView.setId(com.handmark.pulltorefresh.library.R.id.gridview);
            return gridView;
        }

        /** 空视图交给下拉刷新控件放进它的容器里显示 */
        class InternalGridView extends StickyGridHeadersGridView implements EmptyViewMethodAccessor {

            InternalGridView(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            @Override
            public void setEmptyView(View emptyView) {
                // Sends the empty view to PullView so it is placed in the pull-to-refresh
                // container rather than managed by the grid itself.
                PullView.this.setEmptyView(emptyView);
            }

            @Override
            public void setEmptyViewInternal(View emptyView) {
                // Through EmptyViewMethodAccessor the library reaches the grid's own setEmptyView
                // here; calling this class's setEmptyView instead would send the call back to
                // PullView again.
                super.setEmptyView(emptyView);
            }
        }
    }
}
