/*
 * Holds the table and column names for the study property table: row id, user id and JSON.
 */
package com.ixleria.android.pad.database.table;

public class TableStudyProperty {
	public static final String TABLE_NAME="study_property_table";
	
	public static final String ID = "_id";
	public static final String USERID="user_id";
    public static final String JSONDATA = "json";
}
