/*
 * Holds the products table name and its category id and JSON column names.
 */
package com.ixleria.android.pad.database.table;

public class TableProducts {
	public static final String TABLE_NAME="products_table";
	public static final String CATEGORY_ID="category_id";//产品的分类id
	public static final String JSONDATA="json";//数据json
}
