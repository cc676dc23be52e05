/*
 * Holds the table and column names for the overdue table: a row id, a user id and a count.
 */
package com.ixleria.android.pad.database.table;

public class TableOverDue {
	public static final String TABLE_NAME="overdue_table";
	public static final String ID = "_id";
	public static final String USERID="user_id";//用户id
    public static final String OVERDUE_COUNT="overdue_count";//已过期课程数量
}
