/*
 * Stores each user's favourites list as one JSON string in fav_product_table, keyed by user_id.
 * addOrUpdateFavProduct updates the user's row when it exists and inserts one otherwise.
 * queryMyFavList returns the stored string or null, and hasData reports whether the user has a
 * row. The fav_count column is not written here.
 */
package com.ixleria.android.pad.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBTaskOnFav {

	private DBTaskOnFav() {

	}

	private static SQLiteDatabase getWsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}

	private static SQLiteDatabase getRsd() {
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	// 修改我的收藏列表
	public static void addOrUpdateFavProduct(String json,String userId) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("json", json);
		// 先查数据库，有则更新，无则插入
		Cursor c = getWsd().query("fav_product_table", null, "user_id=?", new String[] { userId }, null, null,
				null);
		// Here the counting cursor stays open during the write and is closed afterwards.
		if (c != null && c.getCount() > 0) {
			String[]args = { userId};
			getWsd().update("fav_product_table", values, "user_id=?", args);
		} else {
			getWsd().insert("fav_product_table", null, values);
		}
		if (c != null) {
			c.close();
		}
	}
	
	public static String queryMyFavList(String userId) {
		// The null check comes before the query because a null selection argument cannot be bound.
		if (userId == null) {
			return null;
		}
		String sql = "select * from fav_product_table where user_id = ?";
		Cursor c = getRsd().rawQuery(sql, new String[] { userId });
		try {
			// The loop returns the first row's JSON, and the finally block still closes the
			// cursor.
			while (c.moveToNext()) {
				return c.getString(c.getColumnIndex("json"));
			}
		} finally {
			c.close();
		}
		return null;
	}
	
	public static boolean hasData(String userId) {
		// userId must not be null here, because this method has no null check and the selection
		// argument cannot bind null.
		Cursor c = getWsd().query("fav_product_table", null, "user_id=?", new String[] { userId },
				null, null, null);
		try {
			if (c != null && c.getCount() > 0) {
				return true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}
}
