/*
 * Wraps a StickyGridHeadersSimpleAdapter in SectionAdapter, which turns the delegate's items into
 * grid cells, so the grid itself only sees the wrapper. The wrapper's mRows maps each cell to a
 * delegate position or a HEADER or FILLER marker, and mSections maps each cell to its section's
 * first position; click translation, sticky drawing and cell creation all read these two arrays.
 * onMeasure feeds the measured column count into the wrapper, which rebuilds the arrays.
 * dispatchDraw draws one separately kept header view over the children, and mStickySection set to
 * -1 forces it to be rebound.
 */
package com.ixleria.android.support.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 分组显示的 GridView。用 StickyGridHeadersSimpleAdapter 时，getHeaderId 相同的相邻各项为一组，
 * 每组前占一整行显示该组的标题（getHeaderView），列表滚动时当前组的标题停在顶部，
 * 下一组的标题上来时把它顶走。点击回调里的 position 是 adapter 中的位置。
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Null when the adapter is not a StickyGridHeadersSimpleAdapter; then every extra step below
     * is skipped and the grid behaves as a plain GridView.
     */
    private SectionAdapter mSectionAdapter;
    /**
     * The same header view is passed back to getHeaderView as its convert view, so the delegate
     * can rebind it instead of inflating a new one.
     */
    private View mStickyHeader;
    /** 顶部标题对应的组（组内第一项的位置），-1 表示要重新取 */
    private int mStickySection = -1;
    /**
     * Content width the sticky header was last laid out at; a change forces a new measure.
     */
    private int mStickyWidth;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 标题格只占第一列，标题本身画满整行
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops changes in the old delegate from rebuilding a wrapper that is no
        // longer in use.
        if (mSectionAdapter != null) {
            mSectionAdapter.release();
            mSectionAdapter = null;
        }
        // The sticky header belongs to the old data, so it must be rebound.
        mStickySection = -1;
        // Any other adapter is passed to GridView unchanged.
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mSectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
            adapter = mSectionAdapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSectionAdapter != null) {
                    // Grid cells are turned back into delegate positions: with 3 columns the first
                    // section's cells are header, filler, filler, item 0, item 1, so grid position
                    // 4 reports position 1. Header and filler cells report isEnabled false, so
                    // clicks reach item cells.
                    position = mSectionAdapter.mRows[position];
                }
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 列数在测量时才定下来，分组的补位随之重排
        int columns = getNumColumns();
        if (mSectionAdapter != null && columns > 0 && columns != mSectionAdapter.mColumns) {
            mSectionAdapter.mColumns = columns;
            // This rebuilds the cells: a section of 5 items takes 2 header cells plus 6 item cells
            // (8) at 2 columns, but 3 plus 6 (9) at 3 columns.
            mSectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the sticky header lies on top of them.
        super.dispatchDraw(canvas);
        if (mSectionAdapter == null || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        // A header cell that starts at or below the top padding already shows its own title, so no
        // sticky copy is drawn.
        if (first instanceof HeaderCell && first.getTop() >= getPaddingTop()) {
            return;
        }
        int firstPosition = getFirstVisiblePosition();
        // Nothing is drawn when the arrays do not cover the first visible position.
        if (firstPosition >= mSectionAdapter.mSections.length) {
            return;
        }
        // The section is identified by its first delegate position, which is what getHeaderView
        // receives.
        int section = mSectionAdapter.mSections[firstPosition];
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rebinding and measuring happen only when the top section or the content width changes;
        // otherwise the laid-out view is drawn again.
        if (section != mStickySection || width != mStickyWidth) {
            mStickyHeader = mSectionAdapter.mDelegate.getHeaderView(section, mStickyHeader, this);
            // Exact content width and an unbounded height give the header its natural height for
            // the full row.
            mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laid out at the origin; the canvas translation below places it.
            mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
            mStickySection = section;
            mStickyWidth = width;
        }
        int height = mStickyHeader.getHeight();
        int top = getPaddingTop();
        // The loop starts at 1 because child 0 belongs to the section being shown at the top.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HeaderCell) {
                // 下一组的标题把顶部标题往上推
                top = Math.min(top, child.getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        // Clipping after the translation limits drawing to the header's own rectangle.
        canvas.clipRect(0, 0, width, height);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * 把各项排进表格：每组先一行标题（标题格 + 补位格），再是组内各项，最后一行不满的用补位格补齐。
     */
    private class SectionAdapter extends BaseAdapter {

        /**
         * Both markers are negative, so any value of 0 or more in mRows is a delegate position.
         */
        private static final int FILLER = -1;
        private static final int HEADER = -2;

        final StickyGridHeadersSimpleAdapter mDelegate;
        /**
         * Stays 1 until onMeasure supplies the measured count.
         */
        int mColumns = 1;
        /** 每格对应的项，或 HEADER / FILLER */
        int[] mRows = new int[0];
        /** 每格所在组的第一项 */
        int[] mSections = new int[0];
        /** 最近取出的一行首格，补位格取它的高度 */
        private int mRowStartPosition = -1;
        /**
         * First view of the most recently fetched row; fillers in that row copy its height.
         */
        private View mRowStartView;

        /**
         * Any change or invalidation in the delegate is passed on through this wrapper, so the
         * cells are rebuilt first.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        /**
         * Arranging at once gives a valid count before the first layout.
         */
        SectionAdapter(StickyGridHeadersSimpleAdapter delegate) {
            mDelegate = delegate;
            delegate.registerDataSetObserver(mObserver);
            arrange();
        }

        void release() {
            mDelegate.unregisterDataSetObserver(mObserver);
        }

        @Override
        public void notifyDataSetChanged() {
            // The arrays are rebuilt before observers are told, so the grid reads the new count;
            // the sticky header is reset because the data behind the same section may have
            // changed.
            arrange();
            mStickySection = -1;
            super.notifyDataSetChanged();
        }

        /**
         * Fills both arrays in one pass. For example with 3 columns and header ids A, A, B, B the
         * cells are H, F, F, 0, 1, F, H, F, F, 2, 3, F, so there are 12 cells, and mSections holds
         * 0 for the first six and 2 for the last six.
         */
        private void arrange() {
            ArrayList<int[]> cells = new ArrayList<int[]>();
            int count = mDelegate.getCount();
            int position = 0;
            while (position < count) {
                int section = position;
                // Only adjacent items with equal header ids form a section; an id that comes back
                // later starts a new section.
                long headerId = mDelegate.getHeaderId(position);
                // The header takes the first column and fillers take the rest of that row, so
                // items start on a fresh row.
                cells.add(new int[]{HEADER, section});
                for (int i = 1; i < mColumns; i++) {
                    cells.add(new int[]{FILLER, section});
                }
                int inSection = 0;
                // The section's first item always matches its own id, so each section has at least
                // one item and the outer loop always advances.
                while (position < count && mDelegate.getHeaderId(position) == headerId) {
                    cells.add(new int[]{position++, section});
                    inSection++;
                }
                // Pads the section's last row: 4 items in 3 columns get 2 fillers.
                for (; inSection % mColumns != 0; inSection++) {
                    cells.add(new int[]{FILLER, section});
                }
            }
            mRows = new int[cells.size()];
            mSections = new int[cells.size()];
            for (int i = 0; i < cells.size(); i++) {
                mRows[i] = cells.get(i)[0];
                mSections[i] = cells.get(i)[1];
            }
        }

        @Override
        public int getCount() {
            return mRows.length;
        }

        @Override
        public Object getItem(int position) {
            // Header and filler cells have no item and id -1.
            return mRows[position] >= 0 ? mDelegate.getItem(mRows[position]) : null;
        }

        @Override
        public long getItemId(int position) {
            return mRows[position] >= 0 ? mDelegate.getItemId(mRows[position]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled for each cell, which keeps header and
            // filler cells from being clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return mRows[position] >= 0 && mDelegate.isEnabled(mRows[position]);
        }

        @Override
        public int getViewTypeCount() {
            // The header type and the filler type are numbered right after the delegate's types,
            // so recycled views never mix with the delegate's views.
            return mDelegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int row = mRows[position];
            if (row == HEADER) {
                return mDelegate.getViewTypeCount();
            }
            if (row == FILLER) {
                return mDelegate.getViewTypeCount() + 1;
            }
            return mDelegate.getItemViewType(row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int row = mRows[position];
            View view;
            if (row == HEADER) {
                // A recycled HeaderCell keeps its single child, which is offered to the delegate
                // as the convert view.
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
                        : new HeaderCell(getContext());
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = mDelegate.getHeaderView(mSections[position], old, cell);
                // The child is replaced only when the delegate returned a different view.
                if (header != old) {
                    cell.removeAllViews();
                    cell.addView(header);
                }
                view = cell;
            } else if (row == FILLER) {
                FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView
                        : new FillerCell(getContext());
                // Index of the row's first cell; with 3 columns, position 5 gives 3.
                int rowStart = position - position % mColumns;
                // The height reference is taken only when the row's first cell was the last row
                // start fetched; otherwise the filler measures 0 tall.
                filler.mReference = rowStart == mRowStartPosition ? mRowStartView : null;
                view = filler;
            } else {
                view = mDelegate.getView(row, convertView, parent);
            }
            // Cells in the first column are remembered so that later fillers in the same row can
            // match their height.
            if (position % mColumns == 0) {
                mRowStartPosition = position;
                mRowStartView = view;
            }
            return view;
        }
    }

    /** 一组标题所在的格：只占第一列，标题按整行宽度量和画 */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
            // The header is wider than this one-column cell, so children must not be clipped to
            // it.
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The header is measured at the grid's full content width, not the column width this
            // cell is given.
            int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            // Before the grid has a width, the given spec width is used instead.
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            int height = 0;
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = header.getMeasuredHeight();
            }
            // The cell keeps its column width and takes its height from the header, which sets the
            // height of the header row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                // 从表格的左内边距处开始
                int x = StickyGridHeadersGridView.this.getPaddingLeft() - left;
                header.layout(x, 0, x + header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }

    /** 补位格：空白，与本行首格一样高 */
    private static class FillerCell extends View {

        View mReference;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With no reference view the filler is 0 tall.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    mReference == null ? 0 : mReference.getMeasuredHeight());
        }
    }
}
