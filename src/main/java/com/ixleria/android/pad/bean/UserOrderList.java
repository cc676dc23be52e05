/*
 * One page of orders plus the total page count, both read-only.
 */
package com.ixleria.android.pad.bean;

import java.util.List;

/**
 *    订单列表
 */
public class UserOrderList {

	private int totalPage;
	private List<UserOrder> orders;

	public int getTotalPage() {
		return totalPage;
	}

	public List<UserOrder> getOrders() {
		return orders;
	}
}
