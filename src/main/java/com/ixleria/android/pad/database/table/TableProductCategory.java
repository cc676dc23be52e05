/*
 * Holds the table name and the JSON column name for product categories.
 */
package com.ixleria.android.pad.database.table;

public class TableProductCategory {
	public static final String TABLE_NAME="product_category_table";
	public static final String JSONDATA="json";//产品分类json数据库
}
