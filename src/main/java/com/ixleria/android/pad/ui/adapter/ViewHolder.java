package com.ixleria.android.pad.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a list item once and keeps it in a SparseArray held as the item's tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The tag must be unset or this helper's SparseArray; any other tag throws
		// ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// A missing child is stored as null and searched again on the next call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
