/*
 * Caches one JSON string for the whole course catalogue in product_category_table, with no key per
 * user. addOrUpdateAllCourse updates every row once the table has any rows and inserts otherwise,
 * so saves made through it leave a single row. queryAllCourse returns that string, or null when
 * the table is empty. hasData tells callers whether anything has been saved yet.
 */
package com.ixleria.android.pad.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBTaskAllCourse {

	private DBTaskAllCourse() {

	}

	private static SQLiteDatabase getWsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}

	private static SQLiteDatabase getRsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	// 添加全部课程
	public static void addOrUpdateAllCourse(String json) {
		ContentValues values = new ContentValues();
		values.put("json", json);
		// 先查数据库，有则更新，无则插入
		Cursor c = getWsd().query("product_category_table", null, null, null, null, null,
				null);
		boolean exists = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (exists) {
			// A null where clause updates every row in the table.
			getWsd().update("product_category_table", values, null, null);
		} else {
			getWsd().insert("product_category_table", null, values);
		}
	}
	
	public static String queryAllCourse(){
		Cursor c = getRsd().query("product_category_table", null, null, null, null, null,
				null);
		try {
			// Only the first row is read, and the finally block closes the cursor even on this
			// early return.
			while (c.moveToNext()) {
				return c.getString(c.getColumnIndex("json"));
			}
		} finally {
			c.close();
		}
		return null;
	}
	
	public static boolean hasData() {
		Cursor c = getWsd().query("product_category_table", null, null, null, null, null,
				null);
		boolean exists = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (exists) {
			return true;
		}
		return false;
	}
}
