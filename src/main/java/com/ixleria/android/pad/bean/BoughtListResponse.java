/*
 * Response envelope whose obj field carries the grouped purchased-account lists.
 */
package com.ixleria.android.pad.bean;

public class BoughtListResponse extends BeanResponse {
	   private BoughtList obj;

	public void setObj(BoughtList obj) {
		this.obj = obj;
	}

	public BoughtList getObj() {
		return obj;
	}
}
