/*
 * Serializable bean that groups a list of DownloadUnit entries under one account id, with an image
 * URL, a title and a selection flag for the whole group. Each getter and setter reads or replaces
 * one field, and the unit list is stored and returned by reference.
 */
package com.ixleria.android.pad.bean;

import java.io.Serializable;
import java.util.List;

public class DownloadProduct implements Serializable{

	private   long accout_id; //account_id
	private List<DownloadUnit> download_units;
	/**
	 * Group-level selection flag, separate from each DownloadUnit's own flag; no code here keeps
	 * the two in step.
	 */
	private boolean is_select;
	private String mImg_url;
	private String mTitle_name;
	
	public String getmImg_url() {
		return mImg_url;
	}
	public void setmImg_url(String mImg_url) {
		this.mImg_url = mImg_url;
	}
	public String getmTitle_name() {
		return mTitle_name;
	}
	public void setmTitle_name(String mTitle_name) {
		this.mTitle_name = mTitle_name;
	}
	public long getAccout_id() {
		return accout_id;
	}
	public void setAccout_id(long accout_id) {
		this.accout_id = accout_id;
	}
	public void setDownload_units(List<DownloadUnit> download_units) {
		this.download_units = download_units;
	}
	public List<DownloadUnit> getDownload_units() {
		return download_units;
	}
	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}
	public boolean is_select() {
		return is_select;
	}
	
}
