/*
 * One page of coupons, plus its paging counters and the owning user id.
 */
package com.ixleria.android.pad.bean;

import java.util.List;

/**
 *    优惠券列表
 */
public class CouponList {
	
	private int pageSize;
	private int pageNo;
	private int totalPage;
	private int totalRows;
	private String userId;
	private int TotalRows;
	
	private List<Coupon> datas;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int mPageSize) {
		pageSize = mPageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int mPageNo) {
		pageNo = mPageNo;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int mTotalPage) {
		totalPage = mTotalPage;
	}

	/**
	 * Prefers the capital-T TotalRows field when it is non-zero and otherwise falls back to
	 * totalRows. For example, TotalRows 0 with totalRows 42 gives 42, while TotalRows 7 gives 7
	 * whatever setTotalRows stored, since that setter writes only totalRows.
	 */
	public int getTotalRows() {
		return TotalRows != 0 ? TotalRows : totalRows;
	}

	public void setTotalRows(int mTotalRows) {
		totalRows = mTotalRows;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String mUserId) {
		userId = mUserId;
	}
	
	public void setDatas(List<Coupon> datas) {
		this.datas = datas;
	}

	public List<Coupon> getDatas() {
		return datas;
	}

}
