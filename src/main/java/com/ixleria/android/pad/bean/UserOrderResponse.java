/*
 * Response whose "obj" payload is one page of orders.
 */
package com.ixleria.android.pad.bean;

/**
 *    订单列表的Response
 */
public class UserOrderResponse extends BeanResponse {

	private UserOrderList obj;

	public UserOrderList getObj() {
		return obj;
	}
}
