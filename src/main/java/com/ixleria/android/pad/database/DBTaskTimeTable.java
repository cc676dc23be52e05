/*
 * Remembers the last unit a user studied in each product, keyed by the pair of user_id and
 * product_id in timetable_table. addOrUpdateLastStudyId updates the row for that pair or inserts
 * one. queryLastListenUnitId returns the stored unit id as a string, or null when either id is
 * null or no row matches. hasData reports whether the pair has a row. The json column is not
 * written here.
 */
package com.ixleria.android.pad.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBTaskTimeTable {

	private DBTaskTimeTable() {

	}

	private static SQLiteDatabase getWsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}

	private static SQLiteDatabase getRsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	// 修改最后播放记录列表
	public synchronized static void addOrUpdateLastStudyId(String userId, String productId, String unitId) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("product_id", productId);
		values.put("last_study_id", unitId);
		// 先查数据库，有则更新，无则插入
		Cursor c = getWsd().query("timetable_table", null, "user_id=? AND product_id=?", new String[] { userId, productId }, null, null,
				null);
		// The counting cursor stays open through the write and is closed after it.
		if (c != null && c.getCount() > 0) {
			getWsd().update("timetable_table", values, "user_id=? AND product_id=?", new String[] { userId, productId });
		} else {
			getWsd().insert("timetable_table", null, values);
		}
		if (c != null) {
			c.close();
		}
	}

	public static String queryLastListenUnitId(String userId, String productId) {
		String unitId = null;
		if (userId == null || productId == null) {
			return unitId;
		}
		String sql = "select * from timetable_table where user_id = ? AND product_id = ?";
		Cursor c = getRsd().rawQuery(sql, new String[] { userId, productId });
		// The break means only the first matching row is read.
		while (c.moveToNext()) {
			// Reading the integer column with getString gives its text form, so a stored 42 comes
			// back as "42".
			unitId = c.getString(c.getColumnIndex("last_study_id"));
			break;
		}
		c.close();
		return unitId;
	}

	public static boolean hasData(String userId, String productId) {
		// Both ids must be non-null, since there is no guard before they are bound.
		Cursor c = getWsd().query("timetable_table", null, "user_id=? AND product_id=?", new String[] { userId, productId }, null,
				null, null);
		boolean found = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (found) {
			return true;
		}
		return false;
	}
}
