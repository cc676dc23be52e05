/*
 * Waits a given number of milliseconds on a background thread, then empties every table in
 * OLD_TABLES from the app database. It then records in preferences that the old data has been
 * deleted.
 */
package com.ixleria.android.pad.ui.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.database.DBHelper;

/**
 * 删除旧版本缓存在 ixleria.db 里、现已由 greenDAO 保存的数据（账户表保留），只做一次
 */
public class DeleteDataTask extends AsyncTask<Integer, Void, Void> {

	private static final String[] OLD_TABLES = { "study_property_table", "fav_product_table", "on_study_table",
			"overdue_table", "product_category_table", "products_table", "timetable_table" };

	private Context mContext;

	public DeleteDataTask(Context context) {
		mContext = context;
	}

	@Override
	protected Void doInBackground(Integer... delay) {
		try {
			// The delay comes from the first argument to execute(); an interruption skips the
			// deletion.
			Thread.sleep(delay[0]);
		} catch (InterruptedException e) {
			return null;
		}
		SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
		for (String table : OLD_TABLES) {
			// A null where clause deletes every row; the table itself remains.
			db.delete(table, null, null);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the main thread after doInBackground returns.
		PreferencesCommons.getInstance(mContext).saveHasDeleteOldData(true);
	}
}
