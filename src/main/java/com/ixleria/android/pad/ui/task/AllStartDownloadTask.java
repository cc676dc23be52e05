/*
 * Queues a list of course units for download in the download library, off the UI thread.
 * doInBackground skips units already loading or waiting. It marks each other unit as waiting, and
 * initKKdb turns it into a library download bean that is added to the task manager. onPostExecute
 * then shows a toast if nothing was queued and always calls the listener set through
 * setOnStartAllDownloadCompleteListener. That listener is called without a null check, so it must
 * be set before the task runs.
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

import java.util.List;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.lib.net.NetworkManager;

public class AllStartDownloadTask extends AsyncTask<Integer, Integer, String> {

	private List<Green_CourseUnit> units;
	private Context context;
	private PreferencesCommons mPreferencesCommons;

	public AllStartDownloadTask(List<Green_CourseUnit> units, Context context) {
		super();
		this.units = units;
		this.context = context;
		mPreferencesCommons = PreferencesCommons.getInstance(context);
	}

	@Override
	protected String doInBackground(Integer... params) {
		String result = "";
		int n = 0;
		// A null or empty list fails, and so does a list in which every unit is already loading or
		// waiting. Otherwise result stays "".
		if (units != null && units.size() != 0) {
			for (Green_CourseUnit unit : units) {
				// Example: three units in the states LOADING, WAIT and any other state give n = 1,
				// and only the third unit is queued.
				if (unit.getDownloadState() != VIDEODOWNLOADSTATELIBTYPE.LOADING.value
						&& unit.getDownloadState() != VIDEODOWNLOADSTATELIBTYPE.WAIT.value) {
					// The state is written on the unit object held in the caller's list, so the
					// caller sees WAIT on that same object.
					unit.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.WAIT.value);
					initKKdb(unit);
					n++;
				}
			}
			if (n == 0) {
				result = "fail";
			}
		} else {
			result = "fail";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs on the main thread, so it may show the toast here. The listener fires
		// whether or not anything was queued.
		if (result.equals("fail")) {
			Toast.makeText(context, "没有要下载的视频", Toast.LENGTH_SHORT).show();
		}
		onStartAllDownloadCompleteListener.onStartAllComplete();
		super.onPostExecute(result);
	}

	private OnDownloadButtonListener onStartAllDownloadCompleteListener;

	public void setOnStartAllDownloadCompleteListener(
			OnDownloadButtonListener onStartAllDownloadCompleteListener) {
		this.onStartAllDownloadCompleteListener = onStartAllDownloadCompleteListener;
	}

	/**
	 * Builds the library bean from the unit and from the DownloadList row found by the unit's id
	 * and the current download root, then hands the bean to the task manager. It assumes such a
	 * row exists, because the row's fields are read directly.
	 */
	private void initKKdb(Green_CourseUnit unit) {
		IxleriaKnowledgeUpdateLibBean kkdb = new IxleriaKnowledgeUpdateLibBean();
		DownloadList mDownloadList = GreenDaoHelper.getInstance()
				.queryDownloadList(unit.getCu_id(),
						mPreferencesCommons.getDownloadRoot());

		kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
		kkdb.setKnowledge_name(unit.getCu_name());
		// Both the parent id and the service id come from the row's service id, not from the unit.
		kkdb.setParentId(String.valueOf(mDownloadList.getService_id()));
		kkdb.setKnowledge_type(String
				.valueOf(mDownloadList.getDownload_status()));
		kkdb.setProgressCurrent(unit.getProgressCurrent());
		kkdb.setAllprogressNums(unit.getAllProgressNums());
		kkdb.setService_id(String.valueOf(mDownloadList.getService_id()));

		// The URL the library downloads is generated from the fixed endpoint, the unit id, the sid
		// from preferences, the unit's record id and the row's account id.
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
