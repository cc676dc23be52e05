/*
 * Holds the table and column names for the favourite-product table: user id, a favourite count and
 * JSON data.
 */
package com.ixleria.android.pad.database.table;

public class TableFavProduct {
	public static final String TABLE_NAME="fav_product_table";
	public static final String ID = "_id";
	public static final String USERID="user_id";//用户id
    public static final String FAV_COUNT="fav_count";//收藏数量
    public static final String FAV_ITEM_JSON="json";//数据json
}
