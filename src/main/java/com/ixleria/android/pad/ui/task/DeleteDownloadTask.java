/*
 * Removes a list of course units from local download storage, off the UI thread. For each unit it
 * resets the download status in the app database and builds a library bean holding only the unit's
 * id, name and service id. It then lowers the saved download-task count, deletes the units'
 * DownloadList rows, and passes all beans, wrapped in one product bean, to the library to pause
 * and then delete. onPostExecute shows a toast on failure and always calls the listener from
 * setOnDownloadButtonListener. That listener is invoked without a null check, so it must be set
 * before execution.
 */
package com.ixleria.android.pad.ui.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.ui.task.listener.OnDownloadButtonListener;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.lib.net.NetworkManager;

public class DeleteDownloadTask extends AsyncTask<Integer, Integer, String> {
	private List<Green_CourseUnit> units;
	private Context context;
	private PreferencesCommons mPreferencesCommons;
	private OnDownloadButtonListener onDownloadButtonListener;

	public DeleteDownloadTask(List<Green_CourseUnit> units, Context context) {
		super();
		this.units = units;
		this.context = context;
		mPreferencesCommons = PreferencesCommons.getInstance(context);
	}

	@Override
	protected String doInBackground(Integer... params) {
		String result = "";
		// One product bean carries every unit bean. The library methods take a list of products,
		// so it is wrapped in a one-element list now and its bean list is attached after the loop.
		IxleriaProductDownloadLibBean productDownloadLibBean = new IxleriaProductDownloadLibBean();
		List<IxleriaKnowledgeUpdateLibBean> mKnowledgeDownloadBeans = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
		List<IxleriaProductDownloadLibBean> mProductDownloadBeans = new ArrayList<IxleriaProductDownloadLibBean>();
		mProductDownloadBeans.add(productDownloadLibBean);
		List<Long> cu_ids = new ArrayList<Long>();
		if (units != null && units.size() != 0) {

			for (Green_CourseUnit unit : units) {
				// Writes download status 0 for this unit under the current download root before
				// any rows are deleted.
				GreenDaoHelper.getInstance()
						.updateCourseUnitDownloadStatus(
								unit.getCu_id(),
								0,
								mPreferencesCommons.getDownloadRoot());
				IxleriaKnowledgeUpdateLibBean kkdb = new IxleriaKnowledgeUpdateLibBean();
				kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
				kkdb.setKnowledge_name(unit.getCu_name());
				kkdb.setParentId(String.valueOf(unit.getService_id()));
				kkdb.setService_id(String.valueOf(unit.getService_id()));
				mKnowledgeDownloadBeans.add(kkdb);
				cu_ids.add(unit.getCu_id());
			}
			// Lowers the saved count by the number of units removed, never below zero. A count of
			// 5 with 3 units gives 2; a count of 2 with 3 units gives 0 rather than -1.
			int originCount = PreferencesCommons.getInstance(context)
					.getDownloadTaskCount();
			if (originCount >= mKnowledgeDownloadBeans.size()) {
				int newCount = originCount - mKnowledgeDownloadBeans.size();
				PreferencesCommons.getInstance(context).saveDownloadTaskCount(
						newCount);
			} else {
				PreferencesCommons.getInstance(context).saveDownloadTaskCount(0);
			}

			productDownloadLibBean
					.setmKnowledgeDownloadBeans(mKnowledgeDownloadBeans);
			// The database rows go first. The library then pauses the current task for these units
			// before deleteProduct removes their stored data for the current user id.
			GreenDaoHelper.getInstance().deleteListDownload(cu_ids,
					mPreferencesCommons.getDownloadRoot());
			IxleriaDownloadLibTaskManager.getInstance().pauseCurrentTask(
					context, mProductDownloadBeans);
			IxleriaDownloadM3u8LibService.getInstance(context)
					.deleteProduct(mProductDownloadBeans,
							mPreferencesCommons.getUserId());
		} else {
			// Only a null or empty list fails. Any non-empty list returns "" even when a unit had
			// no stored download.
			result = "fail";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The listener is notified in both cases, after the optional toast.
		if (result.equals("fail")) {
			Toast.makeText(context, "没有要删除的视频", Toast.LENGTH_SHORT).show();
		}
		onDownloadButtonListener.onDeleteDownloadComplete();
		super.onPostExecute(result);
	}

	public void setOnDownloadButtonListener(
			OnDownloadButtonListener onDownloadButtonListener) {
		this.onDownloadButtonListener = onDownloadButtonListener;
	}

	private void initKKdb(Green_CourseUnit unit) {
		IxleriaKnowledgeUpdateLibBean kkdb = new IxleriaKnowledgeUpdateLibBean();
		DownloadList mDownloadList = GreenDaoHelper.getInstance()
				.queryDownloadList(unit.getCu_id(),
						mPreferencesCommons.getDownloadRoot());

		kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
		kkdb.setKnowledge_name(unit.getCu_name());
		kkdb.setParentId(String.valueOf(mDownloadList.getService_id()));
		kkdb.setKnowledge_type(String
				.valueOf(mDownloadList.getDownload_status()));
		kkdb.setProgressCurrent(unit.getProgressCurrent());
		kkdb.setAllprogressNums(unit.getAllProgressNums());
		kkdb.setService_id(String.valueOf(mDownloadList.getService_id()));

		String path = NetworkManager.getInstance(IxleriaApp.getInstance())
				.generateVedioPath("http://video.example/product/play_video",
						String.valueOf(unit.getCu_id()),
						mPreferencesCommons.getSid(),
						String.valueOf(unit.getRecordId()),
						String.valueOf(mDownloadList.getAccount_id()));
		kkdb.setKnowledge_url(path);

		IxleriaDownloadLibTaskManager.getInstance().addDownloadTask(context,
				kkdb, mPreferencesCommons.getDownloadRoot());
	}
}
