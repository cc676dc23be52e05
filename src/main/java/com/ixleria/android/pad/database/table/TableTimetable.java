/*
 * Holds the table and column names for the live timetable table, keyed by user and product, with a
 * last-studied id and JSON.
 */
package com.ixleria.android.pad.database.table;

/**
 * 直播课程表
 */
public class TableTimetable {
	public static final String TABLE_NAME="timetable_table";
	public static final String ID = "_id";
	public static final String USERID="user_id";//用户id
	public static final String PRODUCT_ID="product_id";//产品id
	public static final String LAST_STUDY_ID="last_study_id";
    public static final String JSONDATA = "json";//直播课程表json数据库
}
