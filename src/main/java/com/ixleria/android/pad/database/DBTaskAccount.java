/*
 * Keeps account data in account_table, with user_id as the lookup key. addOrUpdateAccount writes
 * every column and turns the BeanUser into JSON with Gson. addOrUpdateAvatar and addOrUpdateBind
 * only touch rows that already exist, so they change nothing for a user who has no row. getAccount
 * reads the first matching row back into a BeanAccount, turning isbind from its stored integer
 * back into a boolean and parsing the JSON into a BeanUser.
 */
package com.ixleria.android.pad.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixleria.android.pad.bean.BeanAccount;
import com.ixleria.android.pad.bean.BeanUser;

public class DBTaskAccount
{

	private DBTaskAccount()
	{

	}

	/**
	 * SQLiteOpenHelper keeps the opened database cached, so repeated calls here return the same
	 * open database.
	 */
	private static SQLiteDatabase getWsd()
	{
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}

	private static SQLiteDatabase getRsd()
	{
		DBHelper databaseHelper = DBHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	// 添加用户信息
	public static void addOrUpdateAccount(BeanAccount account)
	{
		ContentValues values = new ContentValues();
		values.put("user_id", account.getUserId());
		// A Boolean in ContentValues is bound as 1 or 0, which is why getAccount tests getInt ==
		// 1.
		values.put("isbind", account.isBind());
		values.put("bind_count", account.getBindCount());
		values.put("avatar_url", account.getAvatarUrl());
		Gson gson = new Gson();
		// Gson writes a null user as the text null, and getAccount parses that back to a null
		// user.
		String json = gson.toJson(account.getUser());
		values.put("json", json);
		// 先查数据库，有则更新，无则插入
		Cursor c = getWsd().query("account_table", null, "user_id=?", new String[] { account.getUserId() }, null, null, null);
		// The cursor is used only for its row count, and it is closed before any write.
		boolean exists = c != null && c.getCount() > 0;
		if (c != null)
		{
			c.close();
		}
		if (exists)
		{
			String[] args = { account.getUserId() };
			// The update changes every row with this user_id, so if the id appears more than once,
			// all those rows get the same values.
			getWsd().update("account_table", values, "user_id=?", args);
		}
		else
		{
			getWsd().insert("account_table", null, values);
		}
	}
	
	// 更改头像
	public static void addOrUpdateAvatar(String userid,String vatarUrl)
	{
		ContentValues cv = new ContentValues();
		cv.put("avatar_url", vatarUrl);
		// 先查数据库，有则更新
		Cursor c = getWsd().query("account_table", null, "user_id=?", new String[] { userid }, null, null, null);
		boolean exists = c != null && c.getCount() > 0;
		if (c != null)
		{
			c.close();
		}
		if (exists)
		{
			String[] args = { userid };
			getWsd().update("account_table", cv, "user_id=?", args);
		}
	}

	// 更新帐号是否绑定及绑定次数
	public static void addOrUpdateBind(String userid, boolean isBind, int bindCount)
	{
		ContentValues cv = new ContentValues();
		cv.put("isbind", isBind);
		cv.put("bind_count", bindCount);
		// 先查数据库，有则更新
		Cursor c = getWsd().query("account_table", null, "user_id=?", new String[] { userid }, null, null, null);
		boolean exists = c != null && c.getCount() > 0;
		if (c != null)
		{
			c.close();
		}
		if (exists)
		{
			String[] args = { userid };
			getWsd().update("account_table", cv, "user_id=?", args);
		}
	}

	// 获取指定的帐户信息
	public static BeanAccount getAccount(String userid)
	{
		BeanAccount account = null;
		// Binding a null selection argument throws IllegalArgumentException, so a null id returns
		// null before any query runs.
		if (userid == null)
		{
			return account;
		}
		String sql = "select * from account_table where user_id = ?";
		Cursor c = getRsd().rawQuery(sql, new String[] { userid });
		// Only the first matching row is read.
		if (c.moveToNext())
		{
			account = new BeanAccount();
			int colid = c.getColumnIndex("user_id");
			account.setUserId(c.getString(colid));
			
			colid = c.getColumnIndex("avatar_url");
			account.setAvatarUrl(c.getString(colid));

			colid = c.getColumnIndex("isbind");
			account.setBind(c.getInt(colid) == 1 ? true : false);
			
			colid = c.getColumnIndex("bind_count");
			account.setBindCount(c.getInt(colid));
			
			Gson gson = new Gson();
			String json = c.getString(c.getColumnIndex("json"));
			BeanUser user;
			// If the JSON is malformed, the account is still returned with its other fields set
			// and no user.
			try
			{
				user = gson.fromJson(json, BeanUser.class);
				account.setUser(user);
			}
			catch (JsonSyntaxException e)
			{
				e.printStackTrace();
			}

		}
		c.close();
		return account;
	}

}
