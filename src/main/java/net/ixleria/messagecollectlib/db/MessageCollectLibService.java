/*
 * Process-wide access layer over the errorlist table, built on the shared open helper. Errors are
 * saved with duplicate suppression per code and version, read back as the unsent set for one
 * version, and then flagged as sent. Each public operation is synchronized, runs inside a
 * transaction and closes the database when it ends, so every call reopens it through the helper.
 */
package net.ixleria.messagecollectlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.messagecollectlib.bean.ErrorBean;

public class MessageCollectLibService{

	private Context mContext = null;
	private  MessageCollectLibDBOpenHelper dbOpenHelper;
	private static MessageCollectLibService mDownloadM3u8Service;

	private MessageCollectLibService(Context context) {
		mContext = context;
		dbOpenHelper = MessageCollectLibDBOpenHelper.getInstance(mContext);
	}

	/**
	 * Lazy singleton; only the first caller's context is kept, and it is handed to the helper
	 * singleton.
	 */
	public static synchronized MessageCollectLibService getInstance(	Context context) {
		if (mDownloadM3u8Service == null) {
			mDownloadM3u8Service = new MessageCollectLibService(context);
		}
		return mDownloadM3u8Service;
	}
	/**
	 * Opening a writable database forces the helper's onCreate, which creates the table up front
	 * instead of on the first save.
	 */
	public void  initDB(){
		dbOpenHelper.getWritableDatabase();
	}

	/**
	 * 保存错误信息
	 * @return boolean值
	 */
	public  synchronized boolean SaveError(List<ErrorBean> mErrorList,String mVersion){
		// Returns false if any insert or lookup throws; the transaction then ends without success,
		// so the whole batch is rolled back rather than partly saved.
		boolean mReturnBoolean = true;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			for(ErrorBean mErrorBean :mErrorList ){
				// This check runs on the same connection inside the open transaction, so it sees
				// rows inserted earlier in this loop; a code repeated within one list is stored
				// once.
				if(!isErrorExist(db , mErrorBean.getmTitleCode() ,mVersion)){
					db.execSQL("insert into errorlist( error_namecode,error_type,error_description,error_flag,error_version ) values (?,?,?,?,?) ",
							new Object[] {mErrorBean.getmTitleCode(),"error",mErrorBean.getmDescription(),false,mVersion});
				}
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			mReturnBoolean = false;
		}finally{
			db.endTransaction();
			if( db != null ){
				db.close();
			}
		}
		return mReturnBoolean;
	}
	
	//判断错误信息是否存在
	public static boolean isErrorExist(SQLiteDatabase db, String title ,String version) {
		Cursor cursor = null;
		boolean ret = false;
		try {
			cursor = db.rawQuery("select count(*) from errorlist where error_namecode=? and error_version=?", new String[] { title ,version });
			cursor.moveToFirst();
			if (cursor.getLong(0) != 0) {
				ret = true;
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * 获取未上传的错误信息
	 * @return
	 */
	public synchronized List<ErrorBean> querySendErrorList(String mVersion){
		// Only id, title code and description are filled in each bean. A query failure is
		// swallowed, so the caller gets whatever rows were read before it.
		List<ErrorBean> mErrorBeans = new ArrayList<ErrorBean>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try{
			cursor = db.rawQuery("select * from errorlist where error_flag = 0 and error_version = ? " ,new String[]{mVersion});
			while(cursor.moveToNext()){
				String error_id = cursor.getString(cursor.getColumnIndex("error_id"));
				String error_nameCode = cursor.getString(cursor.getColumnIndex("error_namecode"));
				String error_description = cursor.getString(cursor.getColumnIndex("error_description"));
				ErrorBean mErrorBean = new ErrorBean();
				mErrorBean.setmId(error_id);
				mErrorBean.setmTitleCode(error_nameCode);
				mErrorBean.setmDescription(error_description);
				mErrorBeans.add(mErrorBean);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
		}finally{
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
		// An empty result is returned as null rather than an empty list, so callers must
		// null-check before uploading.
		if(mErrorBeans.size() <=0){
			mErrorBeans =null;
		}
		return mErrorBeans;
	}
	
	/**
	 * 修改错误提交状态
	 * @return
	 */
	public synchronized boolean updataErrorMsg(List<ErrorBean> mBeans){
		// Each id is prefixed with a comma and substring(1) drops the first one: ids 3 and 7 give
		// "in ( 3,7)". An empty list makes substring(1) throw on "", which is caught, and the
		// method returns false.
		boolean isResult = true;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			StringBuffer sb = new StringBuffer();
			for(ErrorBean mBean : mBeans){
				sb.append(",");
				sb.append(mBean.getmId());
			}
			db.execSQL("update errorlist set error_flag = 1 where error_id in ( "+ sb.substring(1) +") ");
			db.setTransactionSuccessful();
		}catch(Exception e){
			isResult = false;
		}finally{
			db.endTransaction();
			if( db != null ){
				db.close();
			}
		}
		return isResult;
	}

}
