/*
 * Caches the views of one category grid cell: two ImageViews for the title and the picture, and
 * six child text slots, each with its own LinearLayout row. The slots and the rows are also
 * collected into the txts and linears lists in order 1 to 6, so index n in those lists means slot
 * n+1. AdapterCategoryGridNew relies on that order when it hides odd rows or skips a slot.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.adapter.MultiColumnListAdapter;

import java.util.ArrayList;

final public class CategoryGridHolderNew implements
		MultiColumnListAdapter.MultiColumnListViewHolder {
	public View mView;
	public RelativeLayout mRl;
	/**
	 * The title is an ImageView rather than a TextView; the category name is shown as an image
	 * loaded into it.
	 */
	public ImageView mName;
	public ImageView mPhoto;

	public TextView txt1;
	public TextView txt2;
	public TextView txt3;
	public TextView txt4;
	public TextView txt5;
	public TextView txt6;
	
	public LinearLayout linear1;
	public LinearLayout linear2;
	public LinearLayout linear3;
	public LinearLayout linear4;
	public LinearLayout linear5;
	public LinearLayout linear6;
	
	/**
	 * Both lists hold six entries, built in the same order in the constructor, so the same index
	 * in each refers to the same slot.
	 */
	public ArrayList<TextView> txts;
	public ArrayList<LinearLayout> linears;
	public CategoryGridHolderNew(View view) {
		this.mView = view;
		txts = new ArrayList<TextView>();
		linears = new ArrayList<LinearLayout>();
		this.mName = (ImageView) view.findViewById(R.id.category_item_txt);
		this.mPhoto = (ImageView) view.findViewById(R.id.category_item_img);
		this.txt1 = (TextView) view.findViewById(R.id.catagory_item_txt1);
		this.txt2 = (TextView) view.findViewById(R.id.catagory_item_txt2);
		this.txt3 = (TextView) view.findViewById(R.id.catagory_item_txt3);
		this.txt4 = (TextView) view.findViewById(R.id.catagory_item_txt4);
		this.txt5 = (TextView) view.findViewById(R.id.catagory_item_txt5);
		this.txt6 = (TextView) view.findViewById(R.id.catagory_item_txt6);
		// The add order fixes the indexes the adapter uses: txt1 is index 0 and txt6 is index 5.
		this.txts.add(txt1);
		this.txts.add(txt2);
		this.txts.add(txt3);
		this.txts.add(txt4);
		this.txts.add(txt5);
		this.txts.add(txt6);
		this.linear1 = (LinearLayout) view.findViewById(R.id.catagory_item_linear1);
		this.linear2 = (LinearLayout) view.findViewById(R.id.catagory_item_linear2);
		this.linear3 = (LinearLayout) view.findViewById(R.id.catagory_item_linear3);
		this.linear4 = (LinearLayout) view.findViewById(R.id.catagory_item_linear4);
		this.linear5 = (LinearLayout) view.findViewById(R.id.catagory_item_linear5);
		this.linear6 = (LinearLayout) view.findViewById(R.id.catagory_item_linear6);
		// The same order applies here: linear1 is index 0 and linear6 is index 5, matching txts.
		this.linears.add(linear1);
		this.linears.add(linear2);
		this.linears.add(linear3);
		this.linears.add(linear4);
		this.linears.add(linear5);
		this.linears.add(linear6);
	}
	
	@Override
	public View getGridItemView() {
		return mView;
	}
	

}
