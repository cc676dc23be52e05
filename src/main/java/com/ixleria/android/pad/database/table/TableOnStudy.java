/*
 * Holds the table and column names for the on-study table, keyed by user id, with JSON data and a
 * count.
 */
package com.ixleria.android.pad.database.table;

public class TableOnStudy {
	public static final String TABLE_NAME="on_study_table";
	public static final String ID = "_id";
	public static final String USERID="user_id";//用户id
    public static final String JSONDATA = "json";//数据json
    public static final String ON_STUDY_COUNT="on_study_count";//在学数量
}
