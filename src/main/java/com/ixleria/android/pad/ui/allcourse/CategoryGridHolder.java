/*
 * Holds a grid cell's root view along with its name text, photo image and RelativeLayout, each
 * found once by id in the constructor so binding can reach them directly. getGridItemView returns
 * the root view for MultiColumnListAdapter.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.adapter.MultiColumnListAdapter;

/**
 * 分类Grid列表项的DataHolder
 * 
 */
public final class CategoryGridHolder implements MultiColumnListAdapter.MultiColumnListViewHolder {
	public View mView;
	public RelativeLayout mRl;
	public TextView mName;
	public ImageView mPhoto;

	public CategoryGridHolder(View view) {
		this.mView = view;
		this.mName = (TextView) view.findViewById(R.id.tv_name);
		this.mPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		mRl = (RelativeLayout) view.findViewById(R.id.rl_item_category);
	}

	@Override
	public View getGridItemView() {
		return this.mView;
	}
}
