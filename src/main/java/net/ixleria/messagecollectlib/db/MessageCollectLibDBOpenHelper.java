/*
 * Creates and opens the single SQLite file that backs the error store. It holds one table,
 * errorlist, made in onCreate; with the schema version fixed at 1, onUpgrade is never reached.
 */
package net.ixleria.messagecollectlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageCollectLibDBOpenHelper extends SQLiteOpenHelper {
	
	private static MessageCollectLibDBOpenHelper mInstance = null;
	
	//错误列表
	private static final String CREATE_ERRORLIST_TABLE = "CREATE TABLE errorlist (error_id integer primary key autoincrement, error_namecode varchar(20), error_type varchar(20), error_description varchar(100), error_flag varchar(20), error_version varchar(20), error_time varchar(20), error_nums varchar(5))";

	private MessageCollectLibDBOpenHelper(Context context) {
		super(context, "messagecollectlib.db", null, 1);
	}

	/**
	 * Synchronized lazy singleton: only the context given on the first call is kept, and later
	 * contexts are ignored.
	 */
	public static synchronized MessageCollectLibDBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MessageCollectLibDBOpenHelper(context);
		}
		return mInstance;
	}

	/**
	 * The service writes only code, type, description, flag and version, so error_time and
	 * error_nums stay null.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//错误列表
		db.execSQL(CREATE_ERRORLIST_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
