/*
 * Packs a flat item list into ListView rows of a fixed number of equal-width cells. The column
 * count and spacing come from resources, and getCount turns the item count into a row count.
 * getView builds a horizontal row once, then on every call maps each cell to its item position and
 * hands the cell's tag, cast to the holder class, to the subclass to bind. Subclasses create cells
 * with newGridItemView and must store their holder as the cell's tag.
 */
package com.ixleria.android.pad.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 多列列表的Adapter：ListView的每一行放numColumns个格子，格子之间留horizontalSpacing的间距。
 * 子类的getItem/bindGridItemView按格子（数据项）的位置计。
 */
public abstract class MultiColumnListAdapter<H extends MultiColumnListAdapter.MultiColumnListViewHolder> extends BaseAdapter {

	public interface MultiColumnListViewHolder {
		public View getGridItemView();
	}

	protected Context mContext;
	private int mNumColumns;
	private int mHorizontalSpacing;
	private List<?> mItems;

	public MultiColumnListAdapter(Context context, int numColumnsResId, int horizontalSpacingResId, List<?> items) {
		this.mContext = context;
		this.mNumColumns = context.getResources().getInteger(numColumnsResId);
		this.mHorizontalSpacing = context.getResources().getDimensionPixelSize(horizontalSpacingResId);
		this.mItems = items;
	}

	public abstract Class<H> getGridItemViewHolderClass();

	public abstract View newGridItemView(Context context, ViewGroup parent);

	public abstract void bindGridItemView(H holder, int position, Context context);

	@Override
	public int getCount() {
		if (mItems == null) {
			return 0;
		}
		// Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
		return (mItems.size() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is assumed to be one built here, with mNumColumns cells.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < mNumColumns; i++) {
				// Width 0 with weight 1 splits the row width equally among the cells.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				if (i > 0) {
					// Spacing goes only to the left of the cells after the first, so the row edges
					// stay flush.
					params.leftMargin = mHorizontalSpacing;
				}
				row.addView(newGridItemView(mContext, row), params);
			}
		}
		for (int i = 0; i < mNumColumns; i++) {
			View cell = row.getChildAt(i);
			// With 3 columns, row 2 and column 1 give item 7.
			int itemPosition = position * mNumColumns + i;
			if (itemPosition < mItems.size()) {
				cell.setVisibility(View.VISIBLE);
				// The cast fails unless the cell's tag is an instance of the holder class.
				bindGridItemView(getGridItemViewHolderClass().cast(cell.getTag()), itemPosition, mContext);
			} else {
				// 最后一行不满时，空出的格子仍占位，保持各列对齐
				cell.setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}
}
