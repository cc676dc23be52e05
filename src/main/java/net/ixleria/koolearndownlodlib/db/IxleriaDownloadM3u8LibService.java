/*
 * Keeps a per-user download queue in two SQLite tables: downloadlist, where each row is one
 * downloadable URL (a video slice or key for M3U8 content, or a whole file otherwise) under a
 * knowledge item under a product, and download_errorlist, which holds error time and count per
 * knowledge. Save methods insert rows inside a transaction, and some first skip URLs already
 * stored for the sid. Update methods set isdownload, record file sizes and switch download_type
 * from ORIGIN to KEY. Query methods group rows back into product beans with knowledge children,
 * taking progress either from row counts or from file lengths under the root directory kept in the
 * "downloadrootdirect" SharedPreferences. Most public methods get their own database handle from
 * the shared helper and close it before returning, and delete methods also remove the matching
 * directories. RecursionCountFile adds into the static CHCHESIZE, which queryDownloadCache resets
 * before it sums.
 */
package net.ixleria.koolearndownlodlib.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaVideoDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADLIBTYPE;

/**
 * 课件下载--数据库表操作
 */
public class IxleriaDownloadM3u8LibService {

	/**
	 * Context of the first getInstance caller. It is used to read SharedPreferences and, through
	 * the static instance, for the Toast in isTsUrlExist.
	 */
	private Context mContext = null;
	/**
	 * Helper fetched once in the constructor; each method asks it for a database handle and closes
	 * that handle itself.
	 */
	private DownloadLibDBOpenHelper dbOpenHelper;
	/**
	 * Lazily created singleton. The static isTsUrlExist reaches mContext through it, so
	 * getInstance must have run before that method hits its error path.
	 */
	private static IxleriaDownloadM3u8LibService mDownloadM3u8Service;
	/**
	 * Running byte total shared by the static RecursionCountFile and queryDownloadCache. It only
	 * grows during recursion, so queryDownloadCache sets it to 0 before each count.
	 */
	private static long CHCHESIZE = 0;

	/**
	 * Private so instances come only from getInstance.
	 */
	private IxleriaDownloadM3u8LibService(Context context) {
		this.mContext = context;
		dbOpenHelper = DownloadLibDBOpenHelper.getInstance(mContext);
	}

	/**
	 * Static synchronized so two threads cannot both see null and build two instances. Only the
	 * first call's context is kept; contexts passed later are ignored.
	 */
	public static synchronized IxleriaDownloadM3u8LibService getInstance(
			Context context) {
		if (mDownloadM3u8Service == null) {
			mDownloadM3u8Service = new IxleriaDownloadM3u8LibService(context);
		}
		return mDownloadM3u8Service;
	}
	
	/**
	 * Asks the helper for a writable database and drops the handle; no query runs and nothing is
	 * closed here.
	 */
	public void initDB(){
		dbOpenHelper.getWritableDatabase();
	}

	/**
	 * 保存知识点下载队列
	 * 
	 * @param mProductDownloadBean
	 * @param sid
	 * @return
	 */
	public synchronized boolean SaveProductDowloadList(
			IxleriaProductDownloadLibBean mProductDownloadBean, String sid) {
		// The whole product is written in one transaction, so a SQLException on any row rolls back
		// every insert and update made in this call.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		boolean success = true;
		try {
			// Only SQLException is caught below; any other runtime exception skips
			// setTransactionSuccessful, and the finally block rolls back and closes before it
			// propagates.
			for (IxleriaKnowledgeDownloadLibBean mKnowledgeDownloadBean : mProductDownloadBean
					.getmKnowledgeDownloadBeans()) {

				// M3U8 knowledge gets one row per slice plus a key row. Every other type gets one
				// row for the whole file in the else branch.
				if (mKnowledgeDownloadBean.getKnowledge_type().equals(
						VIDEODOWNLOADLIBTYPE.M3U8.value)) {
					// An empty key URL skips the whole knowledge item, including its slice loop,
					// so none of its slices are queued.
					if ("".equals(mKnowledgeDownloadBean
							.getKnowledge_key_url())) {
						continue;
					}
					// Runs only the first time this key URL is seen for the sid. It turns the
					// ORIGIN row that saveDownLoadProductList stored for this knowledge into a KEY
					// row carrying the key URL. A later call finds that URL and leaves the row
					// alone, and rows that are already KEY never match the ORIGIN filter.
					if (!isTsUrlExist(
							db,
							mKnowledgeDownloadBean.getKnowledge_key_url(),
							sid)) {
						db.execSQL(
								"update downloadlist set download_type = ? ,ts_url=? where knowledge_id=? and sid=? and download_type=?",
								new String[] { VIDEODOWNLOADLIBTYPE.KEY.value,
										mKnowledgeDownloadBean
												.getKnowledge_key_url(),
										mKnowledgeDownloadBean.getKnowledge_id(),
										sid, VIDEODOWNLOADLIBTYPE.ORIGIN.value });
					}

					// Each slice URL is inserted at most once per sid, so saving the same product
					// again adds only slices not stored before.
					for (IxleriaVideoDownloadLibBean mVideoDownloadBean : mKnowledgeDownloadBean
							.getmVideoDownloadBeans()) {
						if (!isTsUrlExist(db,
								mVideoDownloadBean.getVideo_url(), sid)) {
							// Sixteen columns match sixteen placeholders in the same order. In
							// this branch product_id takes the knowledge bean's service id, while
							// the non-M3U8 branch stores the product bean's id. isdownload comes
							// from the slice bean, and download_type is always M3U8.
							db.execSQL(
									"insert into downloadlist"
											+ "(" +
											// 0
											" product_id,"
											+
											// 1
											"product_name,"
											+
											// 2
											"product_url,"
											+
											// 3
											"product_teacher,"
											+
											// 4
											"product_duration,"
											+
											// 5
											"knowledge_id,"
											+
											// 6
											"knowledge_name,"
											+
											// 7
											"isdownload," +
											// 8
											"sid," +
											// 9
											"ts_url," +
											// 10
											"product_intro," +
											// 11
											"knowledge_intro," +
											// 12
											"knowledge_duration," +
											// 13
											"knowledge_image_url," +
											// 14
											"category_id," +
											// 15
											"download_type" + ") " +
											"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] {
											mKnowledgeDownloadBean
													.getService_id(),
											mProductDownloadBean
													.getProduct_name(),
											mProductDownloadBean
													.getProduct_image_url(),
											mProductDownloadBean
													.getProduct_teacher(),
											mProductDownloadBean
													.getProduct_duration(),
											mKnowledgeDownloadBean
													.getKnowledge_id(),
											mKnowledgeDownloadBean
													.getKnowledge_name(),
											mVideoDownloadBean.isIsdownload(),
											sid,
											mVideoDownloadBean.getVideo_url(),
											mProductDownloadBean
													.getProduct_intro(),
											mKnowledgeDownloadBean
													.getKnowledge_intro(),
											mKnowledgeDownloadBean
													.getKnowledge_duration(),
											mKnowledgeDownloadBean
													.getKnowledge_image_url(),
											mProductDownloadBean
													.getCategory_id(),
											VIDEODOWNLOADLIBTYPE.M3U8.value });

						}
					}
				} else {
					// Single-file knowledge is keyed by its own URL in ts_url and always starts
					// with isdownload false. download_type keeps the bean's own type string.
					if (!isTsUrlExist(db, mKnowledgeDownloadBean.getKnowledge_url(), sid)) {
						db.execSQL(
								"insert into downloadlist"
										+ "(" +
										// 0
										" product_id,"
										+
										// 1
										"product_name,"
										+
										// 2
										"product_url,"
										+
										// 3
										"product_teacher,"
										+
										// 4
										"product_duration,"
										+
										// 5
										"knowledge_id,"
										+
										// 6
										"knowledge_name,"
										+
										// 7
										"isdownload," +
										// 8
										"sid," +
										// 9
										"ts_url," +
										// 10
										"product_intro," +
										// 11
										"knowledge_intro," +
										// 12
										"knowledge_duration," +
										// 13
										"knowledge_image_url," +
										// 14
										"category_id," +
										// 15
										"download_type"
										+ ") "
										+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										mProductDownloadBean.getProduct_id(),
										mProductDownloadBean.getProduct_name(),
										mProductDownloadBean
												.getProduct_image_url(),
										mProductDownloadBean
												.getProduct_teacher(),
										mProductDownloadBean
												.getProduct_duration(),
										mKnowledgeDownloadBean
												.getKnowledge_id(),
										mKnowledgeDownloadBean
												.getKnowledge_name(),
										false,
										sid,
										mKnowledgeDownloadBean
												.getKnowledge_url(),
										mProductDownloadBean
												.getProduct_intro(),
										mKnowledgeDownloadBean
												.getKnowledge_intro(),
										mKnowledgeDownloadBean
												.getKnowledge_duration(),
										mKnowledgeDownloadBean
												.getKnowledge_image_url(),
										mProductDownloadBean.getCategory_id(),
										mKnowledgeDownloadBean
												.getKnowledge_type() });
					}
				}
			}
			// Reached only when every insert and update succeeded. Without this call
			// endTransaction rolls everything back.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// Returning here still runs the finally block, which ends the unmarked transaction and
			// so rolls back the partial writes.
			return false;
		} finally {
			// endTransaction has to come before close so the commit or rollback runs on the
			// still-open handle.
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
		// success is never reassigned, so the method returns true whenever no SQLException was
		// thrown.
		return success;
	}
	
	/**
	 * Returns true when at least one downloadlist row has this ts_url for this sid. The id
	 * parameter is the URL being checked. The caller owns db and keeps it open, which lets the
	 * save methods call this inside their transaction.
	 */
	public static boolean isTsUrlExist(SQLiteDatabase db, String id,String sid) {
		Cursor cursor = null;
		try {

			cursor = db.rawQuery(
					"select count(*) from downloadlist where ts_url=? and sid=? ",
					new String[] { id,sid });
			// count(*) always yields exactly one row, so moveToFirst is not checked before reading
			// column 0.
			cursor.moveToFirst();
			if (cursor.getLong(0) != 0) {
				return true;
			}

		} catch (Exception e) {
			// Any query failure shows a short Toast (duration 0 is LENGTH_SHORT) and falls through
			// to false, so the caller treats the URL as new.
			Toast.makeText(mDownloadM3u8Service.mContext, "切片入库出现异常", 0).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// No match, or a failure, both give false.
		return false;
	}

	/**
	 * 获取当前用户正在下载的课件列表
	 * 
	 * @param sid
	 * @return
	 */
	public synchronized List<IxleriaProductDownloadLibBean> queryCurrentProduct(
			String sid) {

		// 下载根目录
		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"downloadrootdirect", Context.MODE_PRIVATE);
		// Side effect: the current sid is written to the same preferences file with a synchronous
		// commit before any query runs.
		mPreferences.edit().putString("sid", sid).commit();
		// The root is joined by plain string concatenation, so it must end with a separator. For
		// example, rootdir "/data/dl/", product "p1" and knowledge "k1" give "/data/dl/p1/k1/". An
		// unset root gives the relative path "p1/k1/".
		String path = mPreferences.getString("rootdir", "");

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		// GROUP BY product_id gives one row per product. The product_name, teacher and other bare
		// columns come from one of that product's rows, as SQLite picks it.
		Cursor cursor = db.rawQuery(
				"select * from downloadlist where sid=? group by product_id",
				new String[] { sid });

		// 创建课件全部信息集合
		List<IxleriaProductDownloadLibBean> mProductList = new ArrayList<IxleriaProductDownloadLibBean>();

		// Each product is read inside its own try, so an exception drops only that product and the
		// loop moves to the next.
		while (cursor.moveToNext()) {

			try{	
			// 获取当前课件信息
			String product_id = cursor.getString(cursor
					.getColumnIndex("product_id"));
			String product_name = cursor.getString(cursor
					.getColumnIndex("product_name"));
			String product_img_url = cursor.getString(cursor
					.getColumnIndex("product_url"));
			String product_teacher = cursor.getString(cursor
					.getColumnIndex("product_teacher"));
			String product_duaration = cursor.getString(cursor
					.getColumnIndex("product_duration"));
			String product_intro = cursor.getString(cursor
					.getColumnIndex("product_intro"));

			// 初始化课件信息
			IxleriaProductDownloadLibBean mProduct = new IxleriaProductDownloadLibBean();
			mProduct.setProduct_id(product_id);
			mProduct.setProduct_name(product_name);
			mProduct.setProduct_image_url(product_img_url);
			mProduct.setProduct_teacher(product_teacher);
			mProduct.setProduct_duration(product_duaration);
			mProduct.setProduct_intro(product_intro);

			// 获取子知识点信息
			Cursor cursorKnowledge = db
					.rawQuery(
							"select * from downloadlist where product_id = ? and sid=? and isdownload = 0 group by knowledge_id",
							new String[] { product_id, sid });
			// Filled only with knowledge items that still have at least one row with isdownload =
			// 0. GROUP BY knowledge_id gives one entry per item.
			List<IxleriaKnowledgeUpdateLibBean> mKnowledgeList = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
			
			while (cursorKnowledge.moveToNext()) {
				
				try{	
				// 设置知识点基本参数
				String knowledge_id = cursorKnowledge.getString(cursorKnowledge
						.getColumnIndex("knowledge_id"));
				String knowledge_name = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_name"));
				String knowledge_intro = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_intro"));
				String knowledge_duration = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_duration"));
				String knowledge_image_url = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_image_url"));
				String knowledge_type = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("download_type"));

				IxleriaKnowledgeUpdateLibBean mUpdateLibBean = new IxleriaKnowledgeUpdateLibBean();
				mUpdateLibBean.setKnowledge_id(knowledge_id);
				mUpdateLibBean.setKnowledge_name(knowledge_name);
				mUpdateLibBean.setKnowledge_intro(knowledge_intro);
				mUpdateLibBean.setKnowledge_duration(knowledge_duration);
				mUpdateLibBean.setKnowledge_image_url(knowledge_image_url);

				mUpdateLibBean.setParentId(product_id);

				// 为兼容.key和.m3u8转换格式,如果是.key格式,在此统一转成.m3u8
				if (VIDEODOWNLOADLIBTYPE.KEY.value.equals(knowledge_type)) {
					knowledge_type = VIDEODOWNLOADLIBTYPE.M3U8.value;
				}
				// From here on, a KEY row is reported as M3U8, so it takes the slice-count branch
				// below.
				mUpdateLibBean.setKnowledge_type(knowledge_type);

				// M3U8 progress is counted in rows: c1 is every row for the knowledge and sid, key
				// row included, and c2 is the rows marked downloaded. For example, 9 slices plus 1
				// key row with 4 done gives total 10 and current 4.
				if (VIDEODOWNLOADLIBTYPE.M3U8.value.equals(knowledge_type)) {
					Cursor cursorNums = db
							.rawQuery(
									"select (select count(1) from downloadlist where knowledge_id = ? and sid=?) c1 , "
											+ "(select count(1) from downloadlist where knowledge_id = ? and sid = ? and isdownload = 1 ) c2 ",
									new String[] { knowledge_id, sid,
											knowledge_id, sid });

					// A SELECT made only of scalar subqueries always returns one row, so
					// moveToFirst is not checked.
					cursorNums.moveToFirst();
					int allnums = cursorNums.getInt(cursorNums
							.getColumnIndex("c1"));
					int current = cursorNums.getInt(cursorNums
							.getColumnIndex("c2"));

					mUpdateLibBean.setAllprogressNums(allnums);
					mUpdateLibBean.setProgressCurrent(current);
					
					if(cursorNums != null){
						cursorNums.close();
					}

				} else {

					// A single-file item takes its URL and stored size from the first undownloaded
					// row for the knowledge and sid.
					Cursor cursorVideo = db
							.rawQuery(
									"select ts_url,knowledge_filesize from downloadlist where knowledge_id = ? and sid=? and isdownload = 0",
									new String[] { knowledge_id, sid });
					cursorVideo.moveToFirst();
					String urlVido = cursorVideo.getString(cursorVideo
							.getColumnIndex("ts_url"));

					long fileSize = cursorVideo.getLong(cursorVideo
							.getColumnIndex("knowledge_filesize"));

					// 通过下载根目录+课件+课程+课程切片文件名称
					File mPaht = new File(path + product_id + "/"
							+ knowledge_id + "/");

					// Current progress is the length of the file named knowledge_id, a dot and the
					// type string, inside root + product_id + "/" + knowledge_id + "/". A missing
					// directory or file counts as 0 bytes.
					if (!mPaht.exists()) {
						mUpdateLibBean.setProgressCurrent(0);
					} else {
						File file = new File(mPaht, knowledge_id + "."
								+ knowledge_type);
						if (!file.exists()) {
							mUpdateLibBean.setProgressCurrent(0);
						} else {
							mUpdateLibBean.setProgressCurrent(file.length());
						}
					}
					// The total is the size stored by updateFileSize. It is whatever the column
					// holds, which can be 0 before a size has been recorded.
					mUpdateLibBean.setAllprogressNums(fileSize);
					mUpdateLibBean.setKnowledge_url(urlVido);
				}

				mKnowledgeList.add(mUpdateLibBean);
				
				}catch(Exception e){
					// 跳过出错的知识点
				}
			}
			if(cursorKnowledge != null){
				cursorKnowledge.close();
			}
			
			// Products whose knowledge items are all downloaded, or all failed to read, are left
			// out of the result.
			if(mKnowledgeList.size() != 0){
				mProduct.setmKnowledgeDownloadBeans(mKnowledgeList);
				mProductList.add(mProduct);
			}
			
			}catch(Exception e){
				// 跳过出错的课件
			}
		}
		// Both the product cursor and the handle are closed only after the loop, because the
		// nested queries use the same handle.
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		return mProductList;
	}

	/**
	 * 更新下载过的ts状态
	 * 
	 * @param ts_url
	 */
	public synchronized void updateTsProgress(String ts_url, String sid) {
		// Marks every row with this URL for the sid as downloaded, which raises c2 in the progress
		// queries by one per slice. There is no catch: a SQLException rolls back, the handle is
		// closed, and the exception reaches the caller.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update downloadlist set isdownload = 1 where ts_url=? and sid=?",
					new String[] { ts_url, sid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新下载文件的大小
	 * 
	 * @param file_url
	 */
	public synchronized void updateFileSize(String file_url, String sid,
			long fileSize) {
		// Stores the total byte size, as text, on every row with this URL for the sid.
		// queryCurrentProduct later reads it back as the item's total progress.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update downloadlist set knowledge_filesize = ? where ts_url=? and sid=?",
					new String[] { String.valueOf(fileSize), file_url, sid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获取知识点下所有ts
	 * 
	 * @param knowledge_id
	 * @return
	 */
	public synchronized List<String> quertTSAll(String knowledge_id, String sid) {
		// Returns the URLs of the rows for this knowledge and sid that are not yet downloaded, in
		// whatever order SQLite gives them. This includes the key row while it is pending. The
		// transaction wraps a read only.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		List<String> mResult = new ArrayList<String>();

		try {
			cursor = db
					.rawQuery(
							"select ts_url from downloadlist where knowledge_id = ? and isdownload = ? and sid=? ",
							new String[] { knowledge_id, "0", sid });

			// One URL per row. There is no de-duplication, although the save methods skip URLs the
			// sid already has.
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor.getColumnIndex("ts_url"));
				mResult.add(url);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// On failure the URLs collected before the error are returned. The finally block still
			// ends the transaction and closes the cursor and the handle.
			return mResult;
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return mResult;
	}

	/**
	 * Builds the finished-downloads view: products that have at least one knowledge item counted
	 * as complete for the sid. The item beans carry no progress numbers.
	 */
	public synchronized List<IxleriaProductDownloadLibBean> queryAlreadyDownloadProduct(
			String sid) {

		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"downloadrootdirect", Context.MODE_PRIVATE);
		// Same side effect as the pending query: the sid is saved to preferences before reading.
		mPreferences.edit().putString("sid", sid).commit();

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select * from downloadlist where sid=? group by product_id",
				new String[] { sid });

		List<IxleriaProductDownloadLibBean> mProductList = new ArrayList<IxleriaProductDownloadLibBean>();

		while (cursor.moveToNext()) {
			try{	
			// 获取当前课件信息
			String product_id = cursor.getString(cursor
					.getColumnIndex("product_id"));
			String product_name = cursor.getString(cursor
					.getColumnIndex("product_name"));
			String product_img_url = cursor.getString(cursor
					.getColumnIndex("product_url"));
			String product_teacher = cursor.getString(cursor
					.getColumnIndex("product_teacher"));
			String product_duaration = cursor.getString(cursor
					.getColumnIndex("product_duration"));
			String product_intro = cursor.getString(cursor
					.getColumnIndex("product_intro"));
			// 初始化课件信息
			IxleriaProductDownloadLibBean mProduct = new IxleriaProductDownloadLibBean();
			mProduct.setProduct_id(product_id);
			mProduct.setProduct_name(product_name);
			mProduct.setProduct_image_url(product_img_url);
			mProduct.setProduct_teacher(product_teacher);
			mProduct.setProduct_duration(product_duaration);
			mProduct.setProduct_intro(product_intro);

			// 获取子知识点信息
			Cursor cursorKnowledge = db
					.rawQuery(
							"select * from downloadlist where product_id = ? and sid=? and isdownload = 1 group by knowledge_id",
							new String[] { product_id, sid });

			// Filled from knowledge items that have at least one downloaded row. The checks below
			// decide which of them count as complete.
			List<IxleriaKnowledgeUpdateLibBean> mKnowledgeList = new ArrayList<IxleriaKnowledgeUpdateLibBean>();

			while (cursorKnowledge.moveToNext()) {
				try{		
				String knowledge_id = cursorKnowledge.getString(cursorKnowledge
						.getColumnIndex("knowledge_id"));
				String knowledge_name = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_name"));
				String knowledge_intro = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_intro"));
				String knowledge_duration = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_duration"));
				String knowledge_image_url = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_image_url"));
				String knowledge_type = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("download_type"));

				IxleriaKnowledgeUpdateLibBean mUpdateLibBean = new IxleriaKnowledgeUpdateLibBean();
				mUpdateLibBean.setKnowledge_id(knowledge_id);
				mUpdateLibBean.setKnowledge_name(knowledge_name);
				mUpdateLibBean.setKnowledge_intro(knowledge_intro);
				mUpdateLibBean.setKnowledge_duration(knowledge_duration);
				mUpdateLibBean.setKnowledge_image_url(knowledge_image_url);
				mUpdateLibBean.setParentId(product_id);

				// 为兼容.key和.m3u8转换格式,如果是.key格式,在此统一转成.m3u8
				if (VIDEODOWNLOADLIBTYPE.KEY.value.equals(knowledge_type)) {
					knowledge_type = VIDEODOWNLOADLIBTYPE.M3U8.value;
				}
				mUpdateLibBean.setKnowledge_type(knowledge_type);

				// An M3U8 item appears only when every one of its rows is marked downloaded. With
				// 10 of 10 it is listed; with 9 of 10 it is not, even though the query above
				// returned it.
				if (VIDEODOWNLOADLIBTYPE.M3U8.value.equals(knowledge_type)) {
					Cursor cursorNums = db
							.rawQuery(
									"select (select count(1) from downloadlist where knowledge_id = ? and sid=?) c1 , "
											+ "(select count(1) from downloadlist where knowledge_id = ? and sid = ? and isdownload = 1 ) c2 ",
									new String[] { knowledge_id, sid,
											knowledge_id, sid });

					cursorNums.moveToFirst();
					int allnums = cursorNums.getInt(cursorNums
							.getColumnIndex("c1"));
					int current = cursorNums.getInt(cursorNums
							.getColumnIndex("c2"));

					// current can exceed allnums only if the counts change between subqueries, so
					// >= acts as "all rows done".
					if (current >= allnums) {
						mKnowledgeList.add(mUpdateLibBean);
					}
					
					if(cursorNums != null){
						cursorNums.close();
					}
				} else {
					// A single-file item has one row, so seeing it with isdownload = 1 already
					// means it is finished.
					mKnowledgeList.add(mUpdateLibBean);
				}
				
				}catch(Exception e){
					// 跳过出错的知识点
				}
			}
			
			if(cursorKnowledge != null){
				cursorKnowledge.close();
			}
			
			// Products with no complete knowledge are left out.
			if(mKnowledgeList.size() != 0){
				mProduct.setmKnowledgeDownloadBeans(mKnowledgeList);
				mProductList.add(mProduct);
			}
			
			}catch(Exception e){
				// 跳过出错的课件
			}
		}
		
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		return mProductList;
	}

	/**
	 * Removes one knowledge item for a user: first its rows, then its files under root + sid + "/"
	 * + service id + "/" + knowledge id + "/".
	 */
	public synchronized boolean deleteKnowledge(
			IxleriaKnowledgeUpdateLibBean mKnowledge, String sid) {
		boolean success = true;
		// The row delete is inside the transaction, but the file deletion is not, so a rollback
		// cannot restore removed files.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"delete from downloadlist where knowledge_id = ? and sid = ? ",
					new String[] { mKnowledge.getKnowledge_id(), sid });

			SharedPreferences mPreferences = mContext.getSharedPreferences(
					"downloadrootdirect", Context.MODE_PRIVATE);
			String path = mPreferences.getString("rootdir", "");

			File mPaht = new File(path + sid + "/"
					+ mKnowledge.getService_id() + "/"
					+ mKnowledge.getKnowledge_id() + "/");
			if (mPaht.exists()) {
				// Removes the directory tree depth-first. This runs before
				// setTransactionSuccessful, so the rows are committed only after the files are
				// gone.
				RecursionDeleteFile(mPaht);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// A failure rolls back the row delete; any files already removed stay removed.
			return false;
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
		// success is never reassigned, so any path without an exception returns true.
		return success;
	}

	/**
	 * Deletes every knowledge item of every given product in one transaction. A failure on any
	 * item rolls back all row deletes but keeps the directories already removed. An empty list
	 * commits nothing and returns true.
	 */
	public synchronized boolean deleteProduct(
			List<IxleriaProductDownloadLibBean> mProductList, String sid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {

			SharedPreferences mPreferences = mContext.getSharedPreferences(
					"downloadrootdirect", Context.MODE_PRIVATE);
			String path = mPreferences.getString("rootdir", "");

			for (IxleriaProductDownloadLibBean mProduct : mProductList) {
				for (IxleriaKnowledgeUpdateLibBean mKnowledge : mProduct
						.getmKnowledgeDownloadBeans()) {

					db.execSQL(
							"delete from downloadlist where knowledge_id = ? and sid = ? ",
							new String[] { mKnowledge.getKnowledge_id(), sid });

					// Uses the same directory layout as deleteKnowledge: root, sid, service id,
					// knowledge id.
					File mPaht = new File(path + sid + "/"
							+ mKnowledge.getService_id() + "/"
							+ mKnowledge.getKnowledge_id() + "/");
					if (mPaht.exists()) {
						RecursionDeleteFile(mPaht);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * 遍历文件进行递归删除
	 * 
	 * @return
	 */
	public static void RecursionDeleteFile(File file) {
		// Deletes depth-first because File.delete only removes empty directories. The delete
		// results are ignored, so whatever cannot be deleted stays in place without an error. A
		// path that is neither a file nor a directory, such as one that does not exist, is left
		// alone.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null when the directory cannot be listed. In that case, and for an
			// empty directory, only the directory itself is tried.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * 查询知识点完成下载情况
	 * 
	 * @param knowledge_id
	 * @return
	 */

	public synchronized int queryKnowledgeDownLoadState(String knowledge_id,
			String sid) {
		// Maps the row counts to a state: c1 = 0 gives -1, c2 >= c1 gives 1, and anything else
		// gives 0. For example, 5 rows with 5 done returns 1, 5 rows with 2 done returns 0, and no
		// rows returns -1.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		try {
			Cursor cursorNums = db
					.rawQuery(
							"select (select count(1) from downloadlist where knowledge_id = ? and sid=?) c1 , "
									+ "(select count(1) from downloadlist where knowledge_id = ? and sid = ? and isdownload = 1 ) c2 ",
							new String[] { knowledge_id, sid, knowledge_id,
									sid });
			if (cursorNums.moveToFirst()) {
				// 获取当前知识点切片总数
				int allnums = cursorNums.getInt(cursorNums
						.getColumnIndex("c1"));

				// 获取当前知识点切片进度
				int current = cursorNums.getInt(cursorNums
						.getColumnIndex("c2"));

				if (allnums == 0) {
					// 未开始
					return -1;
				} else if (current >= allnums) {
					// 已完成
					return 1;
				}
				// 进行中
				return 0;
			}
		} catch (Exception e) {
			// A query failure is reported the same way as "not started".
			return -1;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}

	/**
	 * 获取相关课件信息
	 * 
	 * @param product_id
	 * @return
	 */
	public synchronized IxleriaProductDownloadLibBean getProduct(
			String product_id) {
		// Reads the product fields from one row of the product across all sids. With no match the
		// bean comes back with nothing set.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// 初始化课件信息
		IxleriaProductDownloadLibBean bean = new IxleriaProductDownloadLibBean();
		db.beginTransaction();
		Cursor cursorNums = null;
		try {
			cursorNums = db
					.rawQuery(
							"select product_id,product_name,product_url,product_teacher,product_duration,category_id"
									+ " from downloadlist where product_id = ? group by product_id",
							new String[] { product_id });
			// No row leaves the bean empty. setTransactionSuccessful still runs, and it only marks
			// a read-only transaction.
			if (cursorNums.moveToFirst()) {
				bean.setProduct_id(cursorNums.getString(cursorNums
						.getColumnIndex("product_id")));
				bean.setProduct_name(cursorNums.getString(cursorNums
						.getColumnIndex("product_name")));
				bean.setProduct_image_url(cursorNums.getString(cursorNums
						.getColumnIndex("product_url")));
				bean.setProduct_teacher(cursorNums.getString(cursorNums
						.getColumnIndex("product_teacher")));
				bean.setProduct_duration(cursorNums.getString(cursorNums
						.getColumnIndex("product_duration")));
				bean.setCategory_id(cursorNums.getString(cursorNums
						.getColumnIndex("category_id")));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return bean;
		} finally {
			db.endTransaction();
			if (cursorNums != null) {
				cursorNums.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return bean;
	}

	/**
	 * Single-product version of the finished-downloads query. It returns one bean instead of a
	 * list and also sets category_id and each item's URL.
	 */
	public synchronized IxleriaProductDownloadLibBean queryAlreadyDownloadProduct(
			String sid, String product_id) {
		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"downloadrootdirect", Context.MODE_PRIVATE);
		// Side effect: stores the sid in preferences, like the list queries.
		mPreferences.edit().putString("sid", sid).commit();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from downloadlist where sid=? and product_id=? group by product_id",
						new String[] { sid, product_id });
		IxleriaProductDownloadLibBean mProduct = new IxleriaProductDownloadLibBean();
		// With no row for this sid and product, the returned bean is empty, with not even
		// product_id set.
		if (cursor.moveToFirst()) {
			
			try{	
			// 获取当前课件信息
			String product_name = cursor.getString(cursor
					.getColumnIndex("product_name"));
			String product_img_url = cursor.getString(cursor
					.getColumnIndex("product_url"));
			String product_teacher = cursor.getString(cursor
					.getColumnIndex("product_teacher"));
			String product_duaration = cursor.getString(cursor
					.getColumnIndex("product_duration"));
			String product_intro = cursor.getString(cursor
					.getColumnIndex("product_intro"));
			String category_id = cursor.getString(cursor
					.getColumnIndex("category_id"));
			// 初始化课件信息
			mProduct.setProduct_id(product_id);
			mProduct.setCategory_id(category_id);
			mProduct.setProduct_name(product_name);
			mProduct.setProduct_image_url(product_img_url);
			mProduct.setProduct_teacher(product_teacher);
			mProduct.setProduct_duration(product_duaration);
			mProduct.setProduct_intro(product_intro);
			// 获取子知识点信息
			Cursor cursorKnowledge = db
					.rawQuery(
							"select * from downloadlist where product_id = ? and sid=? and isdownload = 1 group by knowledge_id",
							new String[] { product_id, sid });
			List<IxleriaKnowledgeUpdateLibBean> mKnowledgeList = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
			while (cursorKnowledge.moveToNext()) {
				try{
				String knowledge_id = cursorKnowledge.getString(cursorKnowledge
						.getColumnIndex("knowledge_id"));
				String knowledge_name = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_name"));
				String knowledge_intro = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_intro"));
				String knowledge_duration = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_duration"));
				String knowledge_image_url = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_image_url"));
				String knowledge_type = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("download_type"));
				// ts_url comes from the grouped row, so for an M3U8 item it is one of that item's
				// slice or key URLs, whichever row SQLite picked.
				String ts_url = cursorKnowledge.getString(cursorKnowledge
						.getColumnIndex("ts_url"));
				IxleriaKnowledgeUpdateLibBean mUpdateLibBean = new IxleriaKnowledgeUpdateLibBean();
				mUpdateLibBean.setKnowledge_id(knowledge_id);
				mUpdateLibBean.setKnowledge_name(knowledge_name);
				mUpdateLibBean.setKnowledge_intro(knowledge_intro);
				mUpdateLibBean.setKnowledge_duration(knowledge_duration);
				mUpdateLibBean.setKnowledge_image_url(knowledge_image_url);
				mUpdateLibBean.setParentId(product_id);
				mUpdateLibBean.setKnowledge_url(ts_url);
				// 为兼容.key和.m3u8转换格式,如果是.key格式,在此统一转成.m3u8
				if (VIDEODOWNLOADLIBTYPE.KEY.value.equals(knowledge_type)) {
					knowledge_type = VIDEODOWNLOADLIBTYPE.M3U8.value;
				}
				mUpdateLibBean.setKnowledge_type(knowledge_type);
				if (VIDEODOWNLOADLIBTYPE.M3U8.value.equals(knowledge_type)) {
					Cursor cursorNums = db
							.rawQuery(
									"select (select count(1) from downloadlist where knowledge_id = ? and sid=?) c1 , "
											+ "(select count(1) from downloadlist where knowledge_id = ? and sid = ? and isdownload = 1 ) c2 ",
									new String[] { knowledge_id, sid,
											knowledge_id, sid });
					cursorNums.moveToFirst();
					int allnums = cursorNums.getInt(cursorNums
							.getColumnIndex("c1"));
					int current = cursorNums.getInt(cursorNums
							.getColumnIndex("c2"));
					// As in the list version, M3U8 items are kept only when all of their rows are
					// downloaded; single-file items are kept as soon as they show up.
					if (current >= allnums) {
						mKnowledgeList.add(mUpdateLibBean);
					}
					
					if(cursorNums != null){
						cursorNums.close();
					}
				} else {
					mKnowledgeList.add(mUpdateLibBean);
				}
				
				}catch(Exception e){
					// 跳过出错的知识点
				}
			}
			
			if(cursorKnowledge != null){
				cursorKnowledge.close();
			}
			
			// With no complete knowledge the bean keeps its product fields, and its knowledge list
			// is never set.
			if(mKnowledgeList.size() != 0){
				mProduct.setmKnowledgeDownloadBeans(mKnowledgeList);
			}
			
			}catch(Exception e){
				// 出错时返回已读取的信息
			}
			
		}
		
		if(cursor != null){
			cursor.close();
		}
		
		if(db != null){
			db.close();
		}
		return mProduct;
	}

	/**
	 * Looks up a category by knowledge id across every sid. If the rows hold more than one
	 * category, one grouped value is returned, with no ORDER BY to decide which.
	 */
	public synchronized String getKnowledgeCategoryID(String knowledge_id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String defaultCategoryId = "-1";

		try {
			Cursor cursorNums = db
					.rawQuery(
							"select category_id from downloadlist where knowledge_id = ? group by category_id",
							new String[] { knowledge_id });
			// "-1" is returned when there is no row and when the query fails.
			if (cursorNums.moveToFirst()) {
				return cursorNums.getString(0);
			}
		} catch (Exception e) {
			return defaultCategoryId;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return defaultCategoryId;

	}

	/**
	 * Returns the download_type of the first row found for the product across all sids. "limit
	 * 0,1" means offset 0 with one row. Both no match and failure give "".
	 */
	public synchronized String getProductType(String product_id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		IxleriaProductDownloadLibBean mKnowledgeDownloadBean = new IxleriaProductDownloadLibBean();

		try {
			Cursor cursorNums = db
					.rawQuery(
							"select download_type from downloadlist where product_id = ? limit 0,1",
							new String[] { product_id });
			if (cursorNums.moveToFirst()) {
				return cursorNums.getString(0);
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return "";
	}

	/**
	 * 遍历文件大小
	 * 
	 * @return
	 */
	public static void RecursionCountFile(File file) {
		// Adds the byte length of every file under the path into CHCHESIZE. It never resets the
		// total, so callers must set it to 0 first.
		if (file.isFile()) {
			CHCHESIZE = CHCHESIZE + file.length();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// An empty or unlistable directory adds nothing.
			if (childFile == null || childFile.length == 0) {
				return;
			}
			for (File f : childFile) {
				RecursionCountFile(f);
			}
		}
	}

	/**
	 * Returns the bytes on disk for every knowledge item of the sid that has at least one
	 * downloaded row. Directories are found as root + product_id + "/" + knowledge_id + "/". For
	 * example, two such directories holding 3 MB and 2 MB return 5 MB.
	 */
	public synchronized long queryDownloadCache(String sid) {
		// 下载根目录
		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"downloadrootdirect", Context.MODE_PRIVATE);
		String path = mPreferences.getString("rootdir", "");

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select product_id from downloadlist where sid=? group by product_id",
				new String[] { sid });

		// Reset needed because CHCHESIZE is static and would otherwise carry over the total from
		// the previous call.
		CHCHESIZE = 0;

		while (cursor.moveToNext()) {
			
			try{	
			// 获取当前课件id
			String product_id = cursor.getString(cursor
					.getColumnIndex("product_id"));
			// 获取子知识点信息
			Cursor cursorKnowledge = db
					.rawQuery(
							"select knowledge_id from downloadlist where product_id = ? and sid=?"
									+ " and isdownload = 1 group by knowledge_id",
							new String[] { product_id, sid });

			// Each knowledge directory adds its size once per product group. The sum includes
			// pending items as long as one of their rows is marked downloaded.
			while (cursorKnowledge.moveToNext()) {

				// 获取下载路径
				String knowledge_id = cursorKnowledge.getString(cursorKnowledge
						.getColumnIndex("knowledge_id"));

				File mPaht = new File(path + product_id + "/" + knowledge_id
						+ "/");
				if (mPaht.exists()) {
					RecursionCountFile(mPaht);
				}
			}
			
			if(cursorKnowledge != null){
				cursorKnowledge.close();
			}
			}catch(Exception e){
				// 跳过出错的课件
			}	
		}
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		// The static total is returned, which is why this method is synchronized while it builds
		// that total.
		return CHCHESIZE;
	}

	// 清空指定sid的视频缓存
	public synchronized boolean cleanVideoCache(String currentUserId,
			String[] othersUserIds) {
		// 下载根目录
		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"downloadrootdirect", Context.MODE_PRIVATE);
		// The root path is used below as root + product_id + "/" + knowledge_id + "/", the same
		// layout as the query methods.
		String path = mPreferences.getString("rootdir", "");
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select product_id from downloadlist where sid=? group by product_id",
				new String[] { currentUserId });

		String others = null;

		// A null array returns false before any cleaning, while the product cursor opened above is
		// still open.
		if (othersUserIds == null) {
			return false;
		} else {
			// Joins the other user ids into one string by trimming the brackets from
			// Arrays.toString. For example, {"a","b"} becomes "[a, b]" and then "a, b", while an
			// empty array becomes "[]" and then "".
			others = Arrays.toString(othersUserIds).substring(1)
					.replace("]", "");
		}

		while (cursor.moveToNext()) {

			try{	
			// 获取当前课件id
			String product_id = cursor.getString(cursor
					.getColumnIndex("product_id"));
			// 获取子知识点信息

			Cursor cursorKnowledge;
			// With no other users, every knowledge item of the current user in this product is a
			// candidate.
			if ("".equals(others)) {
				cursorKnowledge = db
						.rawQuery(
								"select knowledge_id from downloadlist where product_id = ? and sid=?"
										+ " group by knowledge_id",
								new String[] { product_id, currentUserId });
			} else {
				// With other users listed, the candidates come from a query that also looks at the
				// product's knowledge rows for those ids, bound as the single joined string.
				cursorKnowledge = db
						.rawQuery(
								"select knowledge_id from downloadlist where product_id = ? and "
										+ "sid=? not in(select knowledge_id from downloadlist where product_id = ? and sid in(?))"
										+ " group by knowledge_id",
								new String[] { product_id, currentUserId,
										product_id, others });
			}

			while (cursorKnowledge.moveToNext()) {
				// 获取下载路径
				String knowledge_id = cursorKnowledge.getString(cursorKnowledge
						.getColumnIndex("knowledge_id"));

				// 只删除已全部下载完成的知识点
				Cursor isDownloadFinishCurso = db
						.rawQuery(
								"select count(*) from downloadlist where knowledge_id=? and isdownload=0",
								new String[] { knowledge_id });
				isDownloadFinishCurso.moveToFirst();
				if (isDownloadFinishCurso.getLong(0) == 0) {
					// These deletes run without a transaction, so each one is committed on its own
					// as the loop goes.
					db.execSQL(
							"delete from downloadlist where knowledge_id = ? and sid = ? ",
							new String[] { knowledge_id, currentUserId });
					File mPaht = new File(path + product_id + "/"
							+ knowledge_id + "/");
					if (mPaht.exists()) {
						RecursionDeleteFile(mPaht);
					}
				}
				if(isDownloadFinishCurso != null){
					isDownloadFinishCurso.close();
				}
			}
			if(cursorKnowledge != null){
				cursorKnowledge.close();
			}
			}catch(Exception e){
				// 跳过出错的课件
			}
		}
		
		if(cursor != null){
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		// Returns true once the loop has run, whatever was or was not deleted.
		return true;
	}

	/**
	 * 将下载错误的课时信息保存到下载错误表中
	 * 
	 * @param mProductDownloadBean
	 * @return
	 */
	public synchronized void saveDownload_errorlist(
			IxleriaProductDownloadLibBean mProductDownloadBean, String user_id) {
		// Adds one download_errorlist row, with time 0 and count 0, for each M3U8 knowledge item
		// in the product. Other types get no error row.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (IxleriaKnowledgeDownloadLibBean mKnowledgeDownloadBean : mProductDownloadBean
					.getmKnowledgeDownloadBeans()) {
				if (mKnowledgeDownloadBean.getKnowledge_type().equals(
						VIDEODOWNLOADLIBTYPE.M3U8.value)) {
					db.execSQL(
							"insert into download_errorlist( product_id,knowledge_id,user_id,download_error_time,download_error_count) values(?,?,?,?,?)",
							new Object[] {
									mProductDownloadBean.getProduct_id(),
									mKnowledgeDownloadBean.getKnowledge_id(),
									user_id, 0, 0 });
				}
			}
			// Any exception is silently dropped; because this line is then skipped, the inserts
			// from this call are rolled back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除错误下载列表中的指定条目
	 * 
	 * @param mKnowledge
	 * @param user_id
	 */
	public synchronized void deleteDownload_errorlistItem(
			IxleriaKnowledgeUpdateLibBean mKnowledge, String user_id) {
		// Deletes the error row identified by the item's parentId as product_id, its knowledge_id
		// and the user. Failures are silently dropped and rolled back.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"delete from download_errorlist where product_id=? and knowledge_id = ? and user_id = ? ",
					new String[] { mKnowledge.getParentId(),
							mKnowledge.getKnowledge_id(), user_id });
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获取指定product_id,knowledge_id,sid的下载错误时间
	 * 
	 * @param product_id
	 * @param knowledge_id
	 * @param sid
	 * @return
	 */
	public synchronized long getErrorTime(String product_id,
			String knowledge_id, String sid) {
		// Returns the stored error time in milliseconds, parsed from its text form. No row, a null
		// value or a parse failure all give 0.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		long errorTime = 0;
		Cursor cursorNums = null;
		db.beginTransaction();
		try {
			cursorNums = db
					.rawQuery(
							"select download_error_time from download_errorlist where product_id=? and knowledge_id = ? and user_id=? ",
							new String[] { product_id, knowledge_id, sid });

			if (cursorNums.moveToFirst()) {
				String str_time = cursorNums.getString(cursorNums
						.getColumnIndex("download_error_time"));
				if (str_time != null) {
					errorTime = Long.parseLong(str_time);
				}
				// Returning here skips setTransactionSuccessful. The transaction made no writes,
				// so ending it unmarked changes nothing.
				return errorTime;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return errorTime;
		} finally {
			db.endTransaction();
			if (cursorNums != null) {
				cursorNums.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return errorTime;
	}

	/**
	 * 获取指定product_id,knowledge_id,sid的下载错误次数
	 * 
	 * @param product_id
	 * @param knowledge_id
	 * @param sid
	 * @return
	 */
	public synchronized int getErrorCount(String product_id,
			String knowledge_id, String sid) {
		// Reads the error count the same way as getErrorTime. No row, null, or text that is not an
		// integer gives 0.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		int errorCount = 0;
		Cursor cursorNums = null;
		db.beginTransaction();
		try {
			cursorNums = db
					.rawQuery(
							"select download_error_count from download_errorlist where product_id=? and knowledge_id = ? and user_id=? ",
							new String[] { product_id, knowledge_id, sid });

			if (cursorNums.moveToFirst()) {
				String str_time = cursorNums.getString(cursorNums
						.getColumnIndex("download_error_count"));
				if (str_time != null) {
					errorCount = Integer.parseInt(str_time);
				}
				return errorCount;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return errorCount;
		} finally {
			db.endTransaction();
			if (cursorNums != null) {
				cursorNums.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return errorCount;
	}

	/**
	 * 更新下载错误时间,以毫秒值存储
	 * 
	 * @param product_id
	 * @param knowledge_id
	 * @param sid
	 * @param time
	 */
	public synchronized void updateDownLoadErrorTime(String product_id,
			String knowledge_id, String sid, long time) {
		// Overwrites the error time, stored as text, on the matching row. If no row was created by
		// saveDownload_errorlist, the update changes nothing. Exceptions reach the caller after
		// rollback.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update download_errorlist set download_error_time = ? where product_id=? and knowledge_id=? and user_id=?",
					new String[] { String.valueOf(time), product_id,
							knowledge_id, sid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	public synchronized void updateDownLoadErrorCount(String product_id,
			String knowledge_id, String sid, int count) {
		// Sets the count to the value given rather than adding to it, so the caller reads it with
		// getErrorCount and passes the new total.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update download_errorlist set download_error_count = ? where product_id=? and knowledge_id=? and user_id=?",
					new String[] { String.valueOf(count), product_id,
							knowledge_id, sid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Inserts one row per knowledge item with no duplicate check, unlike SaveProductDowloadList.
	 * Each row carries the knowledge URL and isdownload false. A SQLException rolls back the whole
	 * product and returns false.
	 */
	public synchronized boolean saveDownLoadProductList(String user_id,
			IxleriaProductDownloadLibBean mProductDownloadBean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		boolean success = true;
		try {
			for (IxleriaKnowledgeDownloadLibBean mKnowledgeDownloadBean : mProductDownloadBean
					.getmKnowledgeDownloadBeans()) {

				String type = "";

				// An M3U8 item is stored as ORIGIN. SaveProductDowloadList or
				// updateDownLoadProductType later moves it to KEY. Other types keep their own type
				// string.
				if (VIDEODOWNLOADLIBTYPE.M3U8.value
						.equals(mKnowledgeDownloadBean.getKnowledge_type())) {
					type = VIDEODOWNLOADLIBTYPE.ORIGIN.value;
				} else {
					type = mKnowledgeDownloadBean.getKnowledge_type();
				}

				// The column order differs from SaveProductDowloadList: category_id is 11th here,
				// and the values array follows this same order.
				db.execSQL(
						"insert into downloadlist"
								+ "(" +
								// 0
								" product_id," +
								// 1
								"product_name," +
								// 2
								"product_url," +
								// 3
								"product_teacher," +
								// 4
								"product_duration," +
								// 5
								"knowledge_id," +
								// 6
								"knowledge_name," +
								// 7
								"isdownload," +
								// 8
								"sid," +
								// 9
								"ts_url," +
								// 10
								"product_intro," +
								// 11
								"category_id," +
								// 12
								"knowledge_intro," +
								// 13
								"knowledge_duration," +
								// 14
								"knowledge_image_url," +
								// 15
								"download_type"
								+ ") "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { mProductDownloadBean.getProduct_id(),
								mProductDownloadBean.getProduct_name(),
								mProductDownloadBean.getProduct_image_url(),
								mProductDownloadBean.getProduct_teacher(),
								mProductDownloadBean.getProduct_duration(),
								mKnowledgeDownloadBean.getKnowledge_id(),
								mKnowledgeDownloadBean.getKnowledge_name(),
								false, user_id,
								mKnowledgeDownloadBean.getKnowledge_url(),
								mProductDownloadBean.getProduct_intro(),
								mProductDownloadBean.getCategory_id(),
								mKnowledgeDownloadBean.getKnowledge_intro(),
								mKnowledgeDownloadBean.getKnowledge_duration(),
								mKnowledgeDownloadBean.getKnowledge_image_url(),
								type });
			}

			// Reached only if every insert succeeded; success itself is never set to false.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			return false;
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
		return success;
	}

	/**
	 * 获取当前用户正在下载的课件列表
	 * 
	 * @param sid
	 * @return
	 */
	public synchronized List<IxleriaProductDownloadLibBean> queryCurrentProductNew(
			String sid) {

		// 下载根目录
		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"downloadrootdirect", Context.MODE_PRIVATE);
		// Same steps as queryCurrentProduct, including saving the sid to preferences. The one
		// difference is in how the single-file total is set.
		mPreferences.edit().putString("sid", sid).commit();
		String path = mPreferences.getString("rootdir", "");

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select * from downloadlist where sid=? group by product_id",
				new String[] { sid });

		// 创建课件全部信息集合
		List<IxleriaProductDownloadLibBean> mProductList = new ArrayList<IxleriaProductDownloadLibBean>();

		while (cursor.moveToNext()) {

			try{	
			// 获取当前课件信息
			String product_id = cursor.getString(cursor
					.getColumnIndex("product_id"));
			String product_name = cursor.getString(cursor
					.getColumnIndex("product_name"));
			String product_img_url = cursor.getString(cursor
					.getColumnIndex("product_url"));
			String product_teacher = cursor.getString(cursor
					.getColumnIndex("product_teacher"));
			String product_duaration = cursor.getString(cursor
					.getColumnIndex("product_duration"));
			String product_intro = cursor.getString(cursor
					.getColumnIndex("product_intro"));

			// 初始化课件信息
			IxleriaProductDownloadLibBean mProduct = new IxleriaProductDownloadLibBean();
			mProduct.setProduct_id(product_id);
			mProduct.setProduct_name(product_name);
			mProduct.setProduct_image_url(product_img_url);
			mProduct.setProduct_teacher(product_teacher);
			mProduct.setProduct_duration(product_duaration);
			mProduct.setProduct_intro(product_intro);

			// 获取子知识点信息
			Cursor cursorKnowledge = db
					.rawQuery(
							"select * from downloadlist where product_id = ? and sid=? and isdownload = 0 group by knowledge_id",
							new String[] { product_id, sid });
			List<IxleriaKnowledgeUpdateLibBean> mKnowledgeList = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
			
			while (cursorKnowledge.moveToNext()) {
				try{	
				// 设置知识点基本参数
				String knowledge_id = cursorKnowledge.getString(cursorKnowledge
						.getColumnIndex("knowledge_id"));
				String knowledge_name = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_name"));
				String knowledge_intro = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_intro"));
				String knowledge_duration = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_duration"));
				String knowledge_image_url = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("knowledge_image_url"));
				String knowledge_type = cursorKnowledge
						.getString(cursorKnowledge
								.getColumnIndex("download_type"));

				IxleriaKnowledgeUpdateLibBean mUpdateLibBean = new IxleriaKnowledgeUpdateLibBean();
				mUpdateLibBean.setKnowledge_id(knowledge_id);
				mUpdateLibBean.setKnowledge_name(knowledge_name);
				mUpdateLibBean.setKnowledge_intro(knowledge_intro);
				mUpdateLibBean.setKnowledge_duration(knowledge_duration);
				mUpdateLibBean.setKnowledge_image_url(knowledge_image_url);

				mUpdateLibBean.setParentId(product_id);

				// 为兼容.key和.m3u8转换格式,如果是.key格式,在此统一转成.m3u8
				if (VIDEODOWNLOADLIBTYPE.KEY.value.equals(knowledge_type)) {
					knowledge_type = VIDEODOWNLOADLIBTYPE.M3U8.value;
				}
				mUpdateLibBean.setKnowledge_type(knowledge_type);

				// M3U8 progress is counted in rows, key row included, as in queryCurrentProduct.
				if (VIDEODOWNLOADLIBTYPE.M3U8.value.equals(knowledge_type)) {
					Cursor cursorNums = db
							.rawQuery(
									"select (select count(1) from downloadlist where knowledge_id = ? and sid=?) c1 , "
											+ "(select count(1) from downloadlist where knowledge_id = ? and sid = ? and isdownload = 1 ) c2 ",
									new String[] { knowledge_id, sid,
											knowledge_id, sid });

					cursorNums.moveToFirst();
					int allnums = cursorNums.getInt(cursorNums
							.getColumnIndex("c1"));
					int current = cursorNums.getInt(cursorNums
							.getColumnIndex("c2"));

					mUpdateLibBean.setAllprogressNums(allnums);
					mUpdateLibBean.setProgressCurrent(current);
					
					if(cursorNums != null){
						cursorNums.close();
					}

				} else {

					Cursor cursorVideo = db
							.rawQuery(
									"select ts_url,knowledge_filesize from downloadlist where knowledge_id = ? and sid=? and isdownload = 0",
									new String[] { knowledge_id, sid });
					cursorVideo.moveToFirst();
					String urlVido = cursorVideo.getString(cursorVideo
							.getColumnIndex("ts_url"));

					long fileSize = cursorVideo.getLong(cursorVideo
							.getColumnIndex("knowledge_filesize"));

					// 通过下载根目录+课件+课程+课程切片文件名称
					File mPaht = new File(path + product_id + "/"
							+ knowledge_id + "/");

					if (!mPaht.exists()) {
						mUpdateLibBean.setProgressCurrent(0);
					} else {
						File file = new File(mPaht, knowledge_id + "."
								+ knowledge_type);
						if (!file.exists()) {
							mUpdateLibBean.setProgressCurrent(0);
						} else {
							mUpdateLibBean.setProgressCurrent(file.length());
						}
					}
					// An unrecorded size of 0 is replaced by 100, so the total is never 0. For
					// example, an item with no stored size and 40 bytes on disk reports 40 of 100.
					if (fileSize == 0) {
						fileSize = 100;
					}
					mUpdateLibBean.setAllprogressNums(fileSize);
					mUpdateLibBean.setKnowledge_url(urlVido);
				}

				mKnowledgeList.add(mUpdateLibBean);
				
				}catch(Exception e){
					// 跳过出错的知识点
				}
			}
			if(cursorKnowledge != null){
				cursorKnowledge.close();
			}
			
			if(mKnowledgeList.size() != 0){
				mProduct.setmKnowledgeDownloadBeans(mKnowledgeList);
				mProductList.add(mProduct);
			}
			
			}catch(Exception e){
				// 跳过出错的课件
			}
		}
		
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		
		return mProductList;
	}

	/**
	 * Switches each listed knowledge item's ORIGIN rows to KEY for the user without touching
	 * ts_url. Rows of other types do not match. Exceptions reach the caller after rollback.
	 */
	public synchronized void updateDownLoadProductType(String user_id,
			IxleriaProductDownloadLibBean mProductDownloadBean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (IxleriaKnowledgeDownloadLibBean mKnowledgeDownloadBean : mProductDownloadBean
					.getmKnowledgeDownloadBeans()) {
				db.execSQL(
						"update downloadlist set download_type = ? where knowledge_id=? and sid=? and download_type=?",
						new String[] { VIDEODOWNLOADLIBTYPE.KEY.value,
								mKnowledgeDownloadBean.getKnowledge_id(),
								user_id, VIDEODOWNLOADLIBTYPE.ORIGIN.value });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Fills the product fields from the first row of this knowledge item for the sid. With no row,
	 * moveToFirst fails and the first getString throws. There is no catch, so the exception
	 * reaches the caller after the transaction is rolled back and the handle is closed.
	 */
	public synchronized IxleriaProductDownloadLibBean getProductInfo(
			String sid, String knowledge_id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		IxleriaProductDownloadLibBean mProduct = new IxleriaProductDownloadLibBean();

		try {
			Cursor cursor = db
					.rawQuery(
							"select * from downloadlist where sid=? and knowledge_id=?",
							new String[] { sid, knowledge_id });
			cursor.moveToFirst();
			String product_id = cursor.getString(cursor
					.getColumnIndex("product_id"));
			String product_name = cursor.getString(cursor
					.getColumnIndex("product_name"));
			String product_img_url = cursor.getString(cursor
					.getColumnIndex("product_url"));
			String product_teacher = cursor.getString(cursor
					.getColumnIndex("product_teacher"));
			String product_duaration = cursor.getString(cursor
					.getColumnIndex("product_duration"));
			String product_intro = cursor.getString(cursor
					.getColumnIndex("product_intro"));
			mProduct.setProduct_id(product_id);
			mProduct.setProduct_name(product_name);
			mProduct.setProduct_image_url(product_img_url);
			mProduct.setProduct_teacher(product_teacher);
			mProduct.setProduct_duration(product_duaration);
			mProduct.setProduct_intro(product_intro);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
		return mProduct;
	}

	/**
	 * Counts the rows for this knowledge and sid whose download_type is the string "0". A failure
	 * prints the stack trace and returns 0.
	 */
	public synchronized int queryTsNums(String knowledge_id, String sid) {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursorNums = null;
		int allnums = 0;

		try {
			cursorNums = db
					.rawQuery(
							"select (select count(1) from downloadlist where knowledge_id = ? and sid=? and download_type=? ) c1 ",
							new String[] { knowledge_id, sid, "0" });

			cursorNums.moveToFirst();
			allnums = cursorNums.getInt(cursorNums.getColumnIndex("c1"));

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return allnums;
		} finally {
			db.endTransaction();
			if (cursorNums != null) {
				cursorNums.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return allnums;
	}

	/**
	 * Counts the rows for this knowledge and sid that are marked downloaded and have download_type
	 * "0". Failures print the stack trace and return 0.
	 */
	public synchronized int queryCurrDownloadTsNums(String knowledge_id,
			String sid) {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursorNums = null;
		int allnums = 0;

		try {
			cursorNums = db
					.rawQuery(
							"select (select count(1) from downloadlist where knowledge_id = ? and sid=?"
									+ "and isdownload = 1 and download_type=?) c1 ",
							new String[] { knowledge_id, sid, "0" });

			cursorNums.moveToFirst();
			allnums = cursorNums.getInt(cursorNums.getColumnIndex("c1"));

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return allnums;
		} finally {
			db.endTransaction();
			if (cursorNums != null) {
				cursorNums.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return allnums;
	}
	

	/**
	 * Replaces ts_url only on the KEY rows of this knowledge and sid, the rows
	 * SaveProductDowloadList or updateDownLoadProductType set to KEY. Failures are printed, and
	 * the update is rolled back.
	 */
	public synchronized void updateKnowledgeKeyUrl(String knowledge_key_url,
			String id, String sid) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"update downloadlist set ts_url=? where knowledge_id=? and sid=? and download_type=? ",
					new String[] { knowledge_key_url, id, sid,
							VIDEODOWNLOADLIBTYPE.KEY.value });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}

	}				

}
