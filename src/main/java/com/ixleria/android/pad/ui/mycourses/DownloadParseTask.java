/*
 * Finds the downloadable video units under a course or a single unit off the UI thread, registers
 * them with the download library and the local database, and announces them by broadcast.
 * doInBackground calls addToDownload, which walks the tree breadth-first through filterCourse and
 * filterCanDownloadUnit and skips units already in the list given by setmDownloads. Each unit it
 * keeps becomes a knowledge bean and a DownloadUnit. onPostExecute then reports "fail" or success
 * to the listener, which must be set before execute, and shows a toast.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.DownloadProduct;
import com.ixleria.android.pad.bean.DownloadUnit;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADLIBTYPE;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.TextUtil;

/**
 * 解析课程或课时中可下载的视频，并加入下载队列
 */
public class DownloadParseTask extends AsyncTask<Integer,Integer,String> {

    /**
     * A non-null course decides the walk; mUnit is only used when mCourse is null.
     */
    private Green_Course mCourse;
    private Green_CourseUnit mUnit;
    private Context context;
    private String product_name;
    private String sid;
    private String user_id;
    private long productId;
    /**
     * Filled at the start of doInBackground; its size is the count sent in the broadcast.
     */
    private List<Green_CourseUnit> downloads;
    /**
     * Existing download records that isContainUnit checks; while this is null or empty, no unit is
     * treated as already queued.
     */
    private List<DownloadList> mDownloads;
    private OnDownloadParseCompleteListener listener;
    private Bought mBought;

    public DownloadParseTask(Green_Course mCourse, Green_CourseUnit mUnit, Context context, String sid, String user_id, Bought mBought) {
        this.context = context;
        this.mCourse = mCourse;
        this.mUnit = mUnit;
        this.sid = sid;
        this.user_id = user_id;
        this.mBought = mBought;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        // Stays empty on success; onPostExecute compares the result with "fail".
        String backgroudMsg = "";
        downloads = addToDownload(mCourse, mUnit);
        List<IxleriaKnowledgeUpdateLibBean> knowledgeLibBeans = new ArrayList<>();
        IxleriaProductDownloadLibBean productBean = new IxleriaProductDownloadLibBean();
        // The product id comes from the purchase, so every unit in one run is grouped under a
        // single product bean.
        productBean.setProduct_id(mBought.getProductId()+"");
        productBean.setmKnowledgeDownloadBeans(knowledgeLibBeans);
        DownloadProduct mDownloadProduct = initDownloadProduct();
        for (int i = 0; i < downloads.size(); i++) {
            Green_CourseUnit g = downloads.get(i);
            IxleriaKnowledgeUpdateLibBean kkdb = new IxleriaKnowledgeUpdateLibBean();
            kkdb.setKnowledge_id(g.getCu_id() + "");
            kkdb.setKnowledge_name(g.getCu_name());
            kkdb.setService_id(g.getService_id() + "");
            kkdb.setParentId(g.getCu_course_id() + "");
            kkdb.setKnowledge_type(VIDEODOWNLOADLIBTYPE.ORIGIN.value);

            NetworkManager nm = NetworkManager.getInstance(IxleriaApp.getInstance());
            // The play URL is built for each unit from its cu_id, the session id, its record id
            // and the purchase's account id.
            String baseurl = nm.generateVedioPath("http://mobi.edu-app.example/product/play_video",
                    g.getCu_id() + "", sid, g.getRecordId() + "", mBought.getAccountId());
            kkdb.setKnowledge_url(baseurl);
            productBean.getmKnowledgeDownloadBeans().add(kkdb);
            // Each unit is also saved to the local download list under the download root from
            // preferences.
            GreenDaoHelper.getInstance().saveDownloadList(g.getCu_id(),g.getCu_course_id(), mBought, PreferencesCommons.getInstance(context).getDownloadRoot());
            // Falls back to the unit's course id only when the product id string is empty.
            if (TextUtil.isEmpty(productBean.getProduct_id())) {
                productBean.setProduct_id(g.getCu_course_id() + "");
            }
            DownloadUnit downloadUnit = new DownloadUnit();
            downloadUnit.setUnit(g);
            // Marks the unit itself as queued and waiting before it is wrapped into the product
            // that is broadcast.
            g.setDownload_type(1);
            g.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.WAIT.value);
            mDownloadProduct.getDownload_units().add(downloadUnit);
        }
        // Only a non-empty bean is saved for the user and handed to the task manager; when no
        // units were found, nothing is queued and the result is "fail".
        if (productBean.getmKnowledgeDownloadBeans().size() > 0) {
            IxleriaDownloadM3u8LibService.getInstance(context).saveDownLoadProductList(user_id, productBean);
            List<IxleriaProductDownloadLibBean> allNewlist = new ArrayList<>();
            allNewlist.add(productBean);
            IxleriaDownloadLibTaskManager.getInstance().addDownloadTask(context, allNewlist, PreferencesCommons.getInstance(context).getDownloadRoot());

            // The broadcast carries the number of units added and the DownloadProduct that lists
            // them.
            Intent mIntent = new Intent();
            mIntent.setAction("com.ixleria.android.pad.add.download");
            mIntent.putExtra("addDownloadCount", downloads.size());
            mIntent.putExtra("download_product",mDownloadProduct);
            context.sendBroadcast(mIntent);
        } else {
            backgroudMsg = "fail";
        }
        return backgroudMsg;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread; the listener is called before the toast is shown.
        if (s.equals("fail")){
            listener.onfail();
            Toast.makeText(context, "这个课程下面没有要下载的视频", Toast.LENGTH_SHORT).show();
        }else {
            listener.onParseComplete();
            Toast.makeText(context, "已成功加入缓存队列", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(s);
    }

    /**
     * 解析完成回调
     */
    public interface OnDownloadParseCompleteListener {
        void onParseComplete();
        void onfail();
    }

    public OnDownloadParseCompleteListener getListener() {
        return listener;
    }

    public void setListener(OnDownloadParseCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 解析课程，获取可下载项
     *
     * @param course 课程对象
     * @param unit   课时对象
     */
    private List<Green_CourseUnit> addToDownload(final Green_Course course, final Green_CourseUnit unit) {
        System.out.println("course = [" + course + "], unit = [" + unit + "]" + Thread.currentThread().getName());
        List<Green_CourseUnit> result = new ArrayList<Green_CourseUnit>();
        LinkedList<Green_CourseUnit> temp = new LinkedList<Green_CourseUnit>();
        LinkedList<Green_Course> tempCouse = new LinkedList<>();
        List<Green_Course> endCourse = new ArrayList<>();
        // Course path: collect the leaf courses first, then gather the downloadable leaf units of
        // each one.
        if (course != null) {//传进来的是课程
            filterCourse(endCourse, tempCouse, course);
            if (endCourse.size() > 0) {
                for (Green_Course chilid_course : endCourse) {
                    if (null != chilid_course.getCourseUnitList() && chilid_course.getCourseUnitList().size() > 0) {
                        temp.addAll(chilid_course.getCourseUnitList());
                        // filterCanDownloadUnit drains temp, so each course's units are handled
                        // once while result keeps growing across courses.
                        filterCanDownloadUnit(result, temp);
                    }

                }
            }
        } else {//传进来的是单个课时
            // A unit with no children is tested directly against the same four checks as in
            // filterCanDownloadUnit: not already listed, a video, not locked, and video type 13.
            if (unit.getCourseUnitChildren() == null || unit.getCourseUnitChildren().size() == 0) {
                if (!isContainUnit(unit, false) && unit.getIsVideo() && !unit.getCu_isLock() && unit.getVideo_type() == 13) {
                    result.add(unit);
                }
                return result;
            } else {
                temp.addAll(unit.getCourseUnitChildren());
                filterCanDownloadUnit(result, temp);
            }
        }
        return result;
    }

    /**
     * Walks breadth-first from the course's children: a node whose getIsCourse is true goes to end
     * and is not expanded, and any other node has its children queued. Example: children A (a
     * course) and B (not a course, with children C and D, both courses) give end = A, C, D. A
     * course with no children becomes the only entry itself.
     */
    private void filterCourse(List<Green_Course> end, LinkedList<Green_Course> start, Green_Course course) {
        List<Green_Course> childrens = course.getChildren();
        if (null != childrens && childrens.size() > 0) {
            start.addAll(childrens);
            while (true) {
                if (!start.isEmpty()) {
                    Green_Course g = start.removeFirst();
                    if (g.getIsCourse()) {
                        end.add(g);
                    } else {
                        start.addAll(g.getChildren());
                    }
                } else {
                    break;
                }
            }
        } else {
            end.add(course);
        }
    }

    /**
     * Drains temp breadth-first: units with children are expanded, and leaf units that pass the
     * four checks are added to result in the order they are visited.
     */
    private void filterCanDownloadUnit(List<Green_CourseUnit> result, LinkedList<Green_CourseUnit> temp) {
        while (true) {
            if (!temp.isEmpty()) {
                Green_CourseUnit g = temp.removeFirst();
                if (g.getCourseUnitChildren() == null || g.getCourseUnitChildren().size() == 0) {
                    if (!isContainUnit(g, false) && g.getIsVideo() && !g.getCu_isLock() && g.getVideo_type() == 13) {
                        result.add(g);
                    }
                } else {
                    temp.addAll(g.getCourseUnitChildren());
                }
            } else {
                break;
            }
        }
    }

    /**
     * 判断课时是否已在下载列表中（只看第一条匹配的记录）
     *
     * @param is_enquire_downloaded true：查询已下载；false：查询是否包含该课时
     */
    private boolean isContainUnit(Green_CourseUnit unit, boolean is_enquire_downloaded) {
        // Stops at the first record with the same cu_id. With is_enquire_downloaded true, that
        // record counts only if its download type is 2, so a later matching record is never looked
        // at.
        int find = 0;
        if (mDownloads != null && mDownloads.size() > 0) {
            for (DownloadList d : mDownloads) {
                if (d.getCu_id() == unit.getCu_id()) {
                    if (is_enquire_downloaded) {
                        if (d.getDownload_type() == 2) {
                            find++;
                        }
                    } else {
                        find++;
                    }
                    break;
                }
            }
        }
        return find != 0;
    }

    /**
     * Must be called before execute for already-queued units to be skipped.
     */
    public void setmDownloads(List<DownloadList> mDownloads) {
        this.mDownloads = mDownloads;
    }

    /**
     * Builds the header of the broadcast product from the purchase's icon URL, name and account
     * id, with an empty unit list that doInBackground fills in.
     */
    private DownloadProduct initDownloadProduct(){
        DownloadProduct mDownloadProduct = new DownloadProduct();
        mDownloadProduct.setmImg_url(mBought.getIconFileUrl());
        mDownloadProduct.setmTitle_name(mBought.getName());
        mDownloadProduct.setAccout_id(Long.valueOf(mBought.getAccountId()));
        mDownloadProduct.setDownload_units(new ArrayList<DownloadUnit>());
        return mDownloadProduct;
    }
}
