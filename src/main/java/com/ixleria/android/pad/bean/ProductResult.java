/*
 * Paging data for product lists; only the total page count is read.
 */
package com.ixleria.android.pad.bean;

/**
 * 产品列表的分页信息
 */
public class ProductResult {

	private int totalPages;

	public int getTotalPages() {
		return totalPages;
	}
}
