/*
 * Opens the shared SQLite database holding the download list and a download error list, creating
 * both tables on a fresh install and bringing older schemas up to version 5 in onUpgrade.
 */
package net.ixleria.koolearndownlodlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadLibDBOpenHelper extends SQLiteOpenHelper {
	private static DownloadLibDBOpenHelper mInstance;

	private DownloadLibDBOpenHelper(Context context) {
		// Raising the version number here is what makes SQLite call onUpgrade on existing
		// installs.
		super(context, "m3u8download.db", null, 5);
	}
	
	/**
	 * Synchronized lazy singleton so every caller shares one helper; the context of the first call
	 * is the one kept.
	 */
	public static synchronized DownloadLibDBOpenHelper getInstance(Context context){
		if(mInstance==null){
			mInstance=new DownloadLibDBOpenHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install gets the version 5 schema directly, so onUpgrade does not run for it.
		db.execSQL("CREATE TABLE downloadlist (ts_id integer primary key autoincrement, product_id varchar(20), product_name varchar(20), product_url varchar(20), product_teacher varchar(20), product_duration varchar(20), knowledge_id varchar(20), category_id varchar(20), knowledge_name varchar(20), isdownload varchar(5), sid varchar(20), ts_url VARCHAR(20), product_intro VARCHAR(50), knowledge_intro VARCHAR(50), knowledge_duration VARCHAR(20), knowledge_image_url VARCHAR(20), knowledge_filesize VARCHAR(20), download_type varchar(5))");
		db.execSQL("CREATE TABLE download_errorlist (id integer primary key autoincrement, product_id varchar(20), knowledge_id varchar(20), user_id varchar(20), download_error_time varchar(20),download_error_count varchar(5))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an exact 1 to 2 step runs these ALTERs; an install jumping from 1 to 5 skips them
		// and relies on the rebuild below.
		if(1 == oldVersion && 2 == newVersion){
			db.execSQL("ALTER TABLE downloadlist ADD product_intro VARCHAR(50)");
			db.execSQL("ALTER TABLE downloadlist ADD knowledge_intro VARCHAR(50)");
			db.execSQL("ALTER TABLE downloadlist ADD knowledge_duration VARCHAR(20)");
			db.execSQL("ALTER TABLE downloadlist ADD knowledge_image_url VARCHAR(20)");
			db.execSQL("ALTER TABLE downloadlist ADD knowledge_filesize VARCHAR(20)");
			db.execSQL("ALTER TABLE downloadlist ADD download_type varchar(5) not null default 0");
		}
		// Likewise only a target of exactly 3 adds category_id.
		if (3 == newVersion && oldVersion < 3) {
            db.execSQL("ALTER TABLE downloadlist ADD category_id varchar(20)");
		}

		 // Runs for any target of 4 or later, so an install moving from below 4 straight to 5
		 // still creates download_errorlist here.
		 if (newVersion >= 4 && oldVersion < 4) {
             db.execSQL("CREATE TABLE download_errorlist (id integer primary key autoincrement, product_id varchar(20), knowledge_id varchar(20), user_id varchar(20), download_error_time varchar(20),download_error_count varchar(5))");
        }

        // Any upgrade to 5 drops downloadlist with all its rows and rebuilds it with the full
        // schema. Example from 2 to 5: the 1-to-2 and to-3 blocks are skipped, download_errorlist
        // is created, then downloadlist is rebuilt; from 4 to 5 only this block runs.
        if(newVersion == 5 && oldVersion < 5){
            db.execSQL("DROP TABLE IF EXISTS downloadlist");
            db.execSQL("CREATE TABLE downloadlist (ts_id integer primary key autoincrement, product_id varchar(20), product_name varchar(20), product_url varchar(20), product_teacher varchar(20), product_duration varchar(20), knowledge_id varchar(20), category_id varchar(20), knowledge_name varchar(20), isdownload varchar(5), sid varchar(20), ts_url VARCHAR(20), product_intro VARCHAR(50), knowledge_intro VARCHAR(50), knowledge_duration VARCHAR(20), knowledge_image_url VARCHAR(20), knowledge_filesize VARCHAR(20), download_type varchar(5))");

        }

	}

}
