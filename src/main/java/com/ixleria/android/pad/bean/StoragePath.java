/*
 * Mutable storage-path choice holding an index, a path and a selected flag, like SelectItem but
 * without its Parcelable support.
 */
package com.ixleria.android.pad.bean;

/**
 * 可选的下载存储路径
 */
public class StoragePath {

	private int index;
	private String path;
	private boolean is_selected;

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
