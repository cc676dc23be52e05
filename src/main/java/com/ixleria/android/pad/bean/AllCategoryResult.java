/*
 * Holds the full list of product categories in its result field, alongside the fields it inherits
 * from BeanResponse.
 */
package com.ixleria.android.pad.bean;

import java.util.ArrayList;

public class AllCategoryResult extends BeanResponse {
	private ArrayList<AllProductCategory> result;

	public ArrayList<AllProductCategory> getResult() {
		return result;
	}

	public void setResult(ArrayList<AllProductCategory> result) {
		this.result = result;
	}

}
