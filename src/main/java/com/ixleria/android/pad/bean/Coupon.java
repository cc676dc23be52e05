/*
 * Read-only coupon: name, description and end date, all kept as plain strings with no parsing.
 */
package com.ixleria.android.pad.bean;

/**
 *    优惠券
 */
public class Coupon {

	private String name;
	private String desc;
	private String endDate;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getEndDate() {
		return endDate;
	}
}
