/*
 * Holds one GREEN__ORDER_LIST row: a user_id key and its order-list content string, with
 * constructors for an empty object, an id only, or both fields, and accessors that
 * Green_OrderListDao uses to write and read the row.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table GREEN__ORDER_LIST.
 */
public class Green_OrderList {

    private String user_id;
    private String orderList_content;

    public Green_OrderList() {
    }

    public Green_OrderList(String user_id) {
        this.user_id = user_id;
    }

    public Green_OrderList(String user_id, String orderList_content) {
        this.user_id = user_id;
        this.orderList_content = orderList_content;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrderList_content() {
        return orderList_content;
    }

    public void setOrderList_content(String orderList_content) {
        this.orderList_content = orderList_content;
    }

}
