/*
 * Serializable wrapper that pairs one Green_CourseUnit with a selection flag, so the flag travels
 * with its unit inside a list.
 */
package com.ixleria.android.pad.bean;

import com.ixleria.android.pad.green.Green_CourseUnit;

import java.io.Serializable;

public class DownloadUnit implements Serializable{
	private Green_CourseUnit unit;
	private boolean is_select;
	
	public Green_CourseUnit getUnit() {
		return unit;
	}
	public void setUnit(Green_CourseUnit unit) {
		this.unit = unit;
	}
	public boolean is_select() {
		return is_select;
	}
	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}
	

}
