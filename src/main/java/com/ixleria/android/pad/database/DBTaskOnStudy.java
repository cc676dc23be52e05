/*
 * Stores each user's in-progress course list as one JSON string in on_study_table, keyed by
 * user_id. addOrUpdateMyCourseList updates the user's row if it exists and inserts one otherwise.
 * queryMyCourseList returns the stored string or null, and hasData reports whether a row exists.
 * The on_study_count column is not written here.
 */
package com.ixleria.android.pad.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBTaskOnStudy {

	private DBTaskOnStudy() {

	}

	private static SQLiteDatabase getWsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}

	private static SQLiteDatabase getRsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	// 修改我的在学列表
	public static void addOrUpdateMyCourseList(String json,String userId) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("json", json);
		// 先查数据库，有则更新，无则插入
		Cursor c = getWsd().query("on_study_table", null, "user_id=?", new String[] { userId }, null, null,
				null);
		// The cursor is used only to count matches, and it is closed before the update or insert.
		boolean exists = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (exists) {
			String[]args = { userId};
			getWsd().update("on_study_table", values, "user_id=?", args);
		} else {
			getWsd().insert("on_study_table", null, values);
		}
	}
	
	public static String queryMyCourseList(String userId) {
		// A null id returns null at once, since a null selection argument cannot be bound.
		if (userId == null) {
			return null;
		}
		String sql = "select * from on_study_table where user_id = ?";
		Cursor c = getRsd().rawQuery(sql, new String[] { userId });
		try {
			// Only the first row's JSON is returned, and the finally block closes the cursor.
			while (c.moveToNext()) {
				return c.getString(c.getColumnIndex("json"));
			}
		} finally {
			c.close();
		}
		return null;
	}
	
	/**
	 * userId must not be null, because no check guards the bound argument.
	 */
	public static boolean hasData(String userId) {
		Cursor c = getWsd().query("on_study_table", null, "user_id=?", new String[] { userId },
				null, null, null);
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
