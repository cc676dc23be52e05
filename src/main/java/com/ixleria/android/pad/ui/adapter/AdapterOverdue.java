/*
 * Shows a list of Bought entries in the view_my_overdue layout, each with a cover image, a name
 * and a deadline line. The list comes from the constructor or from setItems, and a null list
 * counts as empty.
 */
package com.ixleria.android.pad.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.lib.RoundCornerImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterOverdue extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Bought> mMyBoughts;
	private int mLayoutToInflater = R.layout.view_my_overdue;
	
	public AdapterOverdue(List<Bought> favs) {
		super();
		mMyBoughts = favs;
		// Inflating with the application instance means the adapter needs no Context from its
		// caller.
		mInflater = LayoutInflater.from(IxleriaApp.getInstance());
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setItems(List<Bought> favs) {
		mMyBoughts = favs;
	}
	@Override
	public int getCount() {
		return (mMyBoughts == null) ? 0 : mMyBoughts.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyBoughts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutToInflater, parent, false);
		}

		Bought fav = mMyBoughts.get(position);
		
		RoundCornerImage image = (RoundCornerImage) ViewHolder.get(convertView, R.id.iv_product_cover);
		// The image loader fetches the cover asynchronously into the recycled RoundCornerImage.
		ImageLoader.getInstance().displayImage(fav.getIconFileUrl(), image, IxleriaApp.initDisplayImageOptions());
		
		TextView productName = (TextView) ViewHolder.get(convertView, R.id.tv_product_name);
		
		TextView mDeadLine = (TextView) ViewHolder.get(convertView,R.id.tv_deadline);
		
		// The deadline text is the deadline string resource followed directly by the end date
		// string, with no separator added.
		mDeadLine.setText(IxleriaApp.getInstance().getResources().getString(R.string.my_course_deadline)+fav.getEndDateString());
		
		productName.setText(fav.getName());
		
		return convertView;
	}

}
