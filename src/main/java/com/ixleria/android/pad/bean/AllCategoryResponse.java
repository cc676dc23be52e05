/*
 * Response envelope whose obj field holds the full category result.
 */
package com.ixleria.android.pad.bean;

public class AllCategoryResponse extends BeanResponse {
	private AllCategoryResult obj;

	public AllCategoryResult getObj() {
		return obj;
	}

	public void setObj(AllCategoryResult obj) {
		this.obj = obj;
	}
}
