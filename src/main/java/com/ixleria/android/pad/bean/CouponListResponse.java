/*
 * Response envelope whose obj field carries one page of coupons with its paging data.
 */
package com.ixleria.android.pad.bean;

/**
 *    优惠券列表的Response
 */
public class CouponListResponse extends BeanResponse {

	/**
	 *    优惠券列表的实体
	 */
	private CouponList obj;

	public CouponList getObj() {
		return obj;
	}

	public void setObj(CouponList obj) {
		this.obj = obj;
	}
}
