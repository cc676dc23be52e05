/*
 * Defines the SQLite schema for the app's local cache and hands out one shared open helper for it.
 * The database holds eight tables, most pairing a user_id column with a json text column that
 * stores a serialized payload. The framework calls onCreate only when the database file is first
 * made, and it builds every table then. The DBTask classes call getInstance and then open the
 * writable or readable database, so they all share this one helper.
 */
package com.ixleria.android.pad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixleria.android.pad.IxleriaApp;

public class DBHelper extends SQLiteOpenHelper
{

	/**
	 * Set lazily by getInstance and kept for the life of the process.
	 */
	private static DBHelper singleton = null;
	/**
	 * SQLiteOpenHelper compares this to the version stored in the file, and calls onUpgrade on an
	 * existing database when this value is higher.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "ixleria.db";

	DBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	static final String CREATE_ACCOUNT_TABLE_SQL = "create table account_table" + "(_id integer primary key autoincrement,"
			+ "user_id text," + "avatar_url text," + "isbind boolean," + "bind_count integer," + "json text" + ");";

	static final String CREATE_STUDY_PROPERTY_TABLE_SQL = "create table study_property_table" + "(_id integer primary key autoincrement,"
			+ "user_id text," + "json text" + ");";

	static final String CREATE_FAV_PRODUCT_TABLE_SQL = "create table fav_product_table" + "(_id integer primary key autoincrement,"
			+ "user_id text," + "fav_count integer," + "json text" + ");";

	static final String CREATE_ON_STUDY_TABLE_SQL = "create table on_study_table" + "(_id integer primary key autoincrement,"
			+ "user_id text," + "on_study_count integer," + "json text" + ");";

	static final String CREATE_OVERDUE_TABLE_SQL = "create table overdue_table" + "(_id integer primary key autoincrement,"
			+ "user_id text," + "overdue_count integer" + ");";

	/**
	 * This table has no _id or user_id column, so DBTaskAllCourse reads and updates it as a whole
	 * table.
	 */
	static final String CREATE_PRODUCT_CATEGORY_TABLE_SQL = "create table product_category_table" 
			+ "(json text" + ");";
	
	static final String CREATE_PRODUCTS_TABLE_SQL = "create table products_table" + "(category_id integer primary key autoincrement,"
			+ "json text" + ");";
	
	/**
	 * The id columns have integer affinity, so numeric strings bound by DBTaskTimeTable are stored
	 * as integers, and string arguments in its WHERE clauses are converted the same way before
	 * comparison.
	 */
	static final String CREATE_TIMETABLE_TABLE_SQL = "create table timetable_table" + "(_id integer primary key autoincrement,"
			+ "user_id integer," + "product_id integer," + "last_study_id integer," + "json text" + ");";
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
		// SQLiteOpenHelper runs onCreate inside a transaction, so if one CREATE fails, none of
		// these tables is kept.
		createOtherTable(db);
	}

	private void createOtherTable(SQLiteDatabase db)
	{
		db.execSQL(CREATE_STUDY_PROPERTY_TABLE_SQL);
		db.execSQL(CREATE_FAV_PRODUCT_TABLE_SQL);
		db.execSQL(CREATE_ON_STUDY_TABLE_SQL);
		db.execSQL(CREATE_OVERDUE_TABLE_SQL);
		db.execSQL(CREATE_PRODUCT_CATEGORY_TABLE_SQL);
		db.execSQL(CREATE_PRODUCTS_TABLE_SQL);
		db.execSQL(CREATE_TIMETABLE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * The method is synchronized so two threads calling it first cannot each build a helper. The
	 * helper is built from the Context returned by IxleriaApp.getInstance.
	 */
	public static synchronized DBHelper getInstance()
	{
		if (singleton == null)
		{
			singleton = new DBHelper(IxleriaApp.getInstance());
		}

		return singleton;
	}
}
