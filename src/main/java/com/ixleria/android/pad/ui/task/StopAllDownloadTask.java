/*
 * Pauses every course unit that is downloading or waiting, as a background task, and reports the
 * outcome to a listener on the UI thread. doInBackground filters the given units to those in the
 * LOADING or WAIT state, wraps each as a knowledge bean inside one product bean, and hands that
 * one-product list to the download task manager's pauseCurrentTask. It returns "fail" when there
 * is nothing to pause and an empty string otherwise. onPostExecute branches on that value and
 * passes the filtered list, kept in a field between the two phases, to the listener, so the
 * listener has to be set before execute.
 */
package com.ixleria.android.pad.ui.task;

import android.content.Context;
import android.os.AsyncTask;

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
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.lib.net.NetworkManager;

public class StopAllDownloadTask extends AsyncTask<Integer, Integer, String> {
    private List<Green_CourseUnit> units;
    private boolean is_login;

    private Context context;

    private OnDownloadButtonListener onDownloadButtonListener;

    /**
     * Filled in doInBackground and read in onPostExecute; it stays null when the input units are
     * null or empty, but that path reports "fail" and never reads it.
     */
    private List<Green_CourseUnit> mDownloadings;

    private PreferencesCommons mPreferencesCommons;

    public StopAllDownloadTask(List<Green_CourseUnit> units, Context context, boolean is_login) {
        this.units = units;
        this.context = context;
        this.is_login = is_login;
        mPreferencesCommons = PreferencesCommons.getInstance(context);
    }

    @Override
    protected String doInBackground(Integer... params) {

        // The empty string marks success, because onPostExecute only compares against "fail".
        String result = "";
        IxleriaProductDownloadLibBean productDownloadLibBean = new IxleriaProductDownloadLibBean();
        List<IxleriaKnowledgeUpdateLibBean> libBeans = new ArrayList<>();
        List<IxleriaProductDownloadLibBean> products = new ArrayList<>();
        // The product bean goes into the list before its knowledge beans are set; the list holds
        // that same object, so the beans set further down still reach pauseCurrentTask.
        products.add(productDownloadLibBean);
        List<Long> cu_ids = new ArrayList<>();

        // Null or empty input ends as "fail" without any call to the download manager.
        if (units == null || units.size() == 0) {
            result = "fail";
        } else {
            mDownloadings = siftDownloadingUnit(units);
            if (mDownloadings.size() > 0) {
                for (Green_CourseUnit unit : mDownloadings) {
                    // The course id fills both the parent and the service id, for example cu_id 42
                    // in course 7 gives knowledge_id "42", parentId "7" and service_id "7".
                    IxleriaKnowledgeUpdateLibBean $kkdb = new IxleriaKnowledgeUpdateLibBean();
                    $kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
                    $kkdb.setKnowledge_name(unit.getCu_name());
                    $kkdb.setParentId(String.valueOf(unit.getCu_course_id()));
                    $kkdb.setService_id(String.valueOf(unit.getCu_course_id()));
                    libBeans.add($kkdb);
                    cu_ids.add(unit.getCu_id());
                }
                productDownloadLibBean.setmKnowledgeDownloadBeans(libBeans);
                // A single call pauses all the collected units together rather than one call per
                // unit.
                IxleriaDownloadLibTaskManager.getInstance().pauseCurrentTask(context, products);
            } else {
                result = "fail";
            }
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        if (result.equals("fail")) {
            onDownloadButtonListener.onfail("没有正在下载的视频", is_login);
        } else {
            // mDownloadings is non-empty here, since an empty filter result produced "fail".
            onDownloadButtonListener.onStopAllComplete(mDownloadings, is_login);
        }
        super.onPostExecute(result);
    }

    public void setOnDownloadButtonListener(OnDownloadButtonListener onDownloadButtonListener) {
        this.onDownloadButtonListener = onDownloadButtonListener;
    }


    /**
     * 根据课程单元构建 IxleriaKnowledgeUpdateLibBean 并添加下载任务
     */
    private void initKKdb(Green_CourseUnit unit) {
        IxleriaKnowledgeUpdateLibBean $kkdb = new IxleriaKnowledgeUpdateLibBean();
        // The download record for this unit under the current download root supplies the service
        // id, the download status (stored as knowledge type) and the account id used in the play
        // URL.
        DownloadList downloadList = GreenDaoHelper.getInstance().queryDownloadList(unit.getCu_id(), mPreferencesCommons.getDownloadRoot());

        $kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
        $kkdb.setKnowledge_name(unit.getCu_name());
        $kkdb.setParentId(String.valueOf(downloadList.getService_id()));
        $kkdb.setKnowledge_type(String.valueOf(downloadList.getDownload_status()));

        $kkdb.setProgressCurrent(unit.getProgressCurrent());
        $kkdb.setAllprogressNums(unit.getAllProgressNums());

        $kkdb.setService_id(String.valueOf(downloadList.getService_id()));
        $kkdb.setKnowledge_url(NetworkManager.getInstance(IxleriaApp
                .getInstance()).generateVedioPath("http://mobi.courses.example/product/play_video",
                String.valueOf(unit.getCu_id()), mPreferencesCommons.getSid(),
                String.valueOf(unit.getRecordId()), String.valueOf(downloadList.getAccount_id())));

        // The finished bean is queued with the manager under the same download root that was used
        // for the record lookup.
        IxleriaDownloadLibTaskManager.getInstance().addDownloadTask(context, $kkdb,
                mPreferencesCommons.getDownloadRoot());
    }

    /**
     * Returns a new list in input order and leaves the input untouched; for states LOADING,
     * another state and WAIT, only the first and third units are kept.
     */
    private List<Green_CourseUnit> siftDownloadingUnit(List<Green_CourseUnit> units) {
        List<Green_CourseUnit> downloadings = new ArrayList<>();
        for (Green_CourseUnit unit : units) {
            if (unit.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value || unit.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.WAIT.value) {
                downloadings.add(unit);
            }
        }
        return downloadings;
    }


}
