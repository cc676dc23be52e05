/*
 * One entry of a single-choice list, passed between components as a Parcelable; writeToParcel and
 * the private Parcel constructor must keep the same field order: index, path, selection flag.
 */
package com.ixleria.android.pad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixleria.android.pad.tools.ParcelUtils;

/**
 * 单选列表中的一项
 */
public class SelectItem implements Parcelable {

	private int index;
	private String path;
	private boolean is_selected;

	public SelectItem() {
	}

	private SelectItem(Parcel source) {
		index = source.readInt();
		path = ParcelUtils.readStringFromParcel(source);
		// The flag travels as an int; only 1 reads back as true, any other value as false.
		is_selected = source.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		ParcelUtils.writeStringToParcel(dest, path);
		dest.writeInt(is_selected ? 1 : 0);
	}

	/**
	 * Android rebuilds instances through this CREATOR, which calls the private Parcel constructor.
	 */
	public static final Parcelable.Creator<SelectItem> CREATOR = new Creator<SelectItem>() {

		@Override
		public SelectItem createFromParcel(Parcel source) {
			return new SelectItem(source);
		}

		@Override
		public SelectItem[] newArray(int size) {
			return new SelectItem[size];
		}
	};

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}
}
