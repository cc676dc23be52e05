/*
 * Shows a list of SelectItem choices as rows with their path text, outlining the selected one in
 * green and giving the others the plain item border.
 */
package com.ixleria.android.pad.ui.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.SelectItem;

/**
 * Lists the choices of Two_Choice_Dialog and marks the selected one, as DownloadPathListAdapter
 * does for storage paths.
 */
public class MultipleChoiceAdapter extends BaseAdapter {
	private List<SelectItem> selectItems;
	private Context mContext;

	public MultipleChoiceAdapter(List<SelectItem> selectItems, Context mContext) {
		this.selectItems = selectItems;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return selectItems.size();
	}

	@Override
	public Object getItem(int position) {
		return selectItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout parameters of the layout's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.download_path_list_item, null);
		}
		// Looked up once per row view and cached in its tag by ViewHolder.
		TextView text = ViewHolder.get(convertView, R.id.download_store_list_path);
		SelectItem selectItem = selectItems.get(position);
		text.setText(selectItem.getPath());
		// Set on every bind, because a recycled row may still show another item's selection.
		text.setBackgroundResource(selectItem.isIs_selected() ? R.drawable.bg_green_bound : R.drawable.bg_four_stroke_item);
		return convertView;
	}
}
