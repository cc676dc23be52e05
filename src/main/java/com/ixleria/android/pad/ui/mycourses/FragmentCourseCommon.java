/*
 * Shows one level of a course timetable as a tree list and turns actions on its units into video
 * playback, exam pages in a browser activity, or download add and delete jobs. newInstance packs
 * the tree state manager, depth, last-studied unit id and purchase record into the arguments, and
 * onViewCreated unpacks them and builds the adapter. The adapter then calls back into this
 * fragment as player, exam delegate and download manager. Exam-style requests post to the server
 * asynchronously, and their success callbacks send messages to the shared handler, whose onHandle
 * opens the returned address. Download tasks report back through listener methods that notify the
 * parent timetable fragment.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.dao.URLHelper;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.timetable.NodeElement;
import com.ixleria.android.pad.timetable.TreeViewAdapterNew;
import com.ixleria.android.pad.timetable.treeview.DownloadDeleteTask;
import com.ixleria.android.pad.timetable.treeview.TreeStateManager;
import com.ixleria.android.pad.timetable.treeview.TreeViewList;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.NetWorkUtils;
import com.ixleria.android.pad.ui.common.MyLogDebug;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityBrowser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.koolearndownlodlib.IxleriaVideoFileLibParseUtil;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADLIBTYPE;
import net.ixleria.koolearnvideolib.webserver.DownloadNativeSoHelp;
import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * One instance receives play, exam, download and task-completion events through the interfaces
 * below. It must sit under a FragmentTimeTable parent, because several methods cast
 * getParentFragment() to that type.
 */
@SuppressWarnings("ALL")
public class FragmentCourseCommon extends FragmentBase implements View.OnClickListener, TreeViewAdapterNew.IPlay, TreeViewAdapterNew.ExamDelegate, TreeViewAdapterNew.ManagerDownload, DownloadParseTask.OnDownloadParseCompleteListener, DownloadDeleteTask.OnDownloadDeleteCompleteListener {

    /**
     * Filled by view injection. updateAdapter sets the adapter on it, so it must be bound before
     * updateAdapter first runs.
     */
    @InjectView(R.id.tvl_timetable)
    TreeViewList mTree;

    private String mChooseCourseUrl = "";
    private ArrayList<Green_CourseUnit> mCourseUnits = new ArrayList<Green_CourseUnit>();
    /**
     * Purchase record taken from the arguments. Its account, product and version ids go into the
     * server requests, the play URLs and the last-learning update.
     */
    private Bought mBought;
    /**
     * Codes for myHandler messages. onHandle here acts on the exam, redo and exam-record codes;
     * the progress and error codes are sent by the request callbacks.
     */
    private static final int MSG_ID_SHOW_PROGRESS = 0;
    private static final int MSG_ID_STOP_PROGRESS = 1;
    private static final int MSG_ID_UPDATE_LISTVIEW = 2;
    private static final int MSG_ID_SHOW_ERROR = 3;
    private static final int MSG_ID_PROTOCOL = 4;
    private static final int MSG_ID_GO_SIGN = 5;
    private static final int MSG_ID_GO_SELECT_COURSE = 6;
    private static final int MSG_ID_SET_TOTOAL_HOUR = 7;
    private static final int MSG_ID_EXAM = 8;
    private static final int MSG_ID_REDO = 9;
    private static final int MSG_ID_EXAM_RECORD = 10;

    /**
     * While true, judeUnSupportPlay refuses every unit with a wait toast. It is volatile so that a
     * change made on another thread is seen by the UI thread.
     */
    private volatile boolean isProtocolTasking = false;
    /**
     * Assigned at the end of onViewCreated; onPlay uses it to report the unit just played.
     */
    private FragmentTimeTable mParentFragment;
    /**
     * Tree level this fragment shows; handed to the adapter and exposed through getDepth.
     */
    private int depth;
    /**
     * Unit the adapter marks as last studied when it is built; read from the arguments before
     * updateAdapter runs.
     */
    private long last_unit_id;
    private TreeStateManager<NodeElement> mTreeManager;
    private TreeViewAdapterNew mTreeAdapter;
    /**
     * May be null until setDownloadList is called; handed to every new adapter and to each
     * download parse or delete task.
     */
    private List<DownloadList> mDownloads;

    /**
     * The three handled cases do the same thing: read name and url from the bundle (empty if
     * absent), pass the url through generateHtmlExamUrl and open it in the browser with HTML5
     * playback on. Any other code is ignored here.
     */
    @Override
    public void onHandle(Message msg) {
        switch (msg.what) {
            // Sent by requestExam once the server returns the exam address in obj.
            case MSG_ID_EXAM: {
                Bundle bundle = msg.getData();
                String url = bundle.getString("url", "");
                String courseName = bundle.getString("name", "");
                url = URLHelper.generateHtmlExamUrl(url);
                redirectWebView(courseName, url, true);
            }
            break;
            // Sent by requestWrongNote for redoing wrong answers.
            case MSG_ID_REDO: {
                Bundle bundle = msg.getData();
                String url = bundle.getString("url", "");
                String courseName = bundle.getString("name", "");
                url = URLHelper.generateHtmlExamUrl(url);
                redirectWebView(courseName, url, true);
            }
            break;
            // Sent by requestExamResult for reviewing a finished exam.
            case MSG_ID_EXAM_RECORD: {
                Bundle bundle = msg.getData();
                String url = bundle.getString("url", "");
                String courseName = bundle.getString("name", "");
                url = URLHelper.generateHtmlExamUrl(url);
                redirectWebView(courseName, url, true);
            }
            break;
        }
    }

    /**
     * Same as the three-argument form with HTML5 playback off.
     */
    private void redirectWebView(String title, String url) {
        redirectWebView(title, url, false);
    }

    /**
     * Title and url go into a nested bundle stored under a single extra key, together with the
     * HTML5 flag.
     */
    private void redirectWebView(String title, String url, boolean playHtml5) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.title", title);
        bundle.putString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.url", url);
        bundle.putBoolean("to_web_play_html5", playHtml5);
        intent.putExtra("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle", bundle);
        intent.setClass(getSherlockActivity(), ActivityBrowser.class);
        // Started through the host activity with the timetable request code, so the result is
        // delivered to the activity's onActivityResult rather than to this fragment.
        getActivity().startActivityForResult(intent, Constant.REQUST_CODE_FROM_FRAGMENTTIMETABLE);
    }

    /**
     * The arguments survive fragment recreation, so the manager must be serializable and the
     * purchase record parcelable. If building them throws, the stack trace is printed and null is
     * returned, so callers must check for null.
     */
    public static FragmentCourseCommon newInstance(TreeStateManager<NodeElement> manager, int depth,
                                                   long last_unit_id, Bought bought) {
        FragmentCourseCommon fragmentCourseCommon = null;
        try {
            fragmentCourseCommon = new FragmentCourseCommon();
            Bundle bundle = new Bundle();
            bundle.putSerializable("manager", manager);
            bundle.putInt("depth", depth);
            bundle.putLong("last_unit_id", last_unit_id);
            bundle.putParcelable("bought", bought);
            fragmentCourseCommon.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            fragmentCourseCommon = null;
        }
        return fragmentCourseCommon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.course_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // depth and last_unit_id must be read before updateAdapter, because the adapter
        // constructor takes both values.
        mTreeManager = (TreeStateManager<NodeElement>) getArguments().getSerializable("manager");
        depth = getArguments().getInt("depth");
        mBought = (Bought)getArguments().getParcelable("bought");
        last_unit_id = getArguments().getLong("last_unit_id");
        // mDownloads is still null here unless setDownloadList was called before the view was
        // created.
        updateAdapter(mTreeManager);
        mParentFragment = (FragmentTimeTable) getParentFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Posts a study-log entry with the session id, unit id, account id, record id and a fixed ip
     * value. Every callback is empty, so neither success nor failure changes the UI.
     */
    private void recordStudyInfo(Green_CourseUnit unit) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        map.put("unit_id", String.valueOf(unit.getCu_id()));
        map.put("account_id", mBought.getAccountId());
        map.put("service_id", unit.getRecordId()+"");
        map.put("ip", "1.1.1.1");
        String url = "http://mobi.edu-platform.example/product/recordlecturelog";
        NetworkManager.getInstance(getSherlockActivity()).asyncPostRequest(url, map, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void noNetwork() {

            }

            @Override
            public void networkException(final NetworkException networkException) {

            }

            @Override
            public void interpret(String json) {

            }

            @Override
            public void sidInvalid() {

            }
        });
    }


    /**
     * Chooses a local or an online source. When the DAO reports download type 2 for this unit
     * under the download root, the URL points at the local file. Otherwise network checks run
     * first and an online play URL is built.
     */
    public void playM3U8(Green_CourseUnit unit) {
        String play_url = "";
        int type = GreenDaoHelper.getInstance()
                .getUnitDownloadType(unit.getCu_id(), mPreferencesCommons.getDownloadRoot());
        if (type == 2) {
            // The local URL is built from the download root, a knowledge bean tagged as M3U8 and
            // the user id.
            play_url = IxleriaVideoFileLibParseUtil
                    .createLocalPlayUrlByServiceID(mPreferencesCommons.getDownloadRoot(),
                            getKnowledgeBean(unit, VIDEODOWNLOADLIBTYPE.M3U8.value),
                            mPreferencesCommons.getUserId());
        } else {
            // Online play with no connection shows a toast and returns before any URL is built.
            if (!NetWorkUtils.isNetConnect()) {
                showToast(TOASTTYPE.NORMAL, "无法在线播放，请检查网络连接");
                return;
            }
            // With the wifi-only setting on, a non-wifi connection stops here. Both branches build
            // the same URL, so the setting only decides whether playback is blocked.
            if (mPreferencesCommons.getPlayUnderWifiStatus()) {
                if (NetWorkUtils
                        .getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                    showToast(TOASTTYPE.NORMAL, "当前设置为仅在wifi下播放，如需修改，请在设置中修改配置");
                    return;
                }
                play_url = NetworkManager.getInstance(IxleriaApp.getInstance())
                        .generateVedioPath("http://mobi.edu-platform.example/product/play_video",
                                String.valueOf(unit.getCu_id()),
                                mPreferencesCommons.getSid(),
                                String.valueOf(unit.getRecordId()),
                                mBought.getAccountId());
            } else {
                play_url = NetworkManager.getInstance(IxleriaApp.getInstance())
                        .generateVedioPath("http://mobi.edu-platform.example/product/play_video",
                                String.valueOf(unit.getCu_id()),
                                mPreferencesCommons.getSid(),
                                String.valueOf(unit.getRecordId()),
                                mBought.getAccountId());
            }
        }
        // Local and online URLs both end here, handed over with the unit name for the player
        // check.
        new DownloadNativeSoHelp(getActivity(), unit.getCu_name(), play_url).startCheck();
    }

    @Override
    public void onPlay(Green_CourseUnit unit) {

        boolean isCanPlay = judeUnSupportPlay(unit);
        if (isCanPlay) {
            final long insertId = (unit.getCu_id());
            if (unit.getVideo_type() == 5) {
                redirectWebView(unit.getCu_name(),
                        URLHelper.generateHtml5VideoUrl(mBought.getAccountId(), unit), true);
                saveHistoryAndLastListen(mBought, insertId);
                mParentFragment.updateLastListenId(insertId);
            } else if (unit.getVideo_type() == 13 ||
                    unit.getIsVideo()) {
                playM3U8(unit);
                saveHistoryAndLastListen(mBought, insertId);
                mParentFragment.updateLastListenId(insertId);
            } else if (unit.getCu_type() == 3) {
                // Exam units reached through onPlay are not written to history here, unlike
                // onStartExam.
                requestExam(mBought, unit);
            }
        }
    }

    /**
     * Runs the DAO write on a new thread so the UI thread does not wait on the database. The
     * account id is parsed with Long.valueOf, so a non-numeric id throws NumberFormatException on
     * that thread.
     */
    private void saveHistoryAndLastListen(final Bought bought, final long insertId) {
        Runnable saveHistoryAndLastListen = new Runnable() {
            @Override
            public void run() {
                GreenDaoHelper.getInstance()
                        .updateLastLearningId(insertId, bought.getProductId(),
                                Long.valueOf(bought.getAccountId()));
            }
        };
        Thread thread = new Thread(saveHistoryAndLastListen);
        thread.start();
    }

    /**
     * Returns true only when every check passes; the first failed check shows its toast and leaves
     * false. Examples: a non-video unit with type 0 and video type -1 fails with the unsupported
     * toast, a video unit with video type 7 fails, and a non-video unit with type 3 and video type
     * 0 passes on to the exam branch of onPlay.
     */
    private boolean judeUnSupportPlay(Green_CourseUnit unit) {
        boolean isCanPlay = false;
        if (isProtocolTasking) {
            showToast(TOASTTYPE.NORMAL, "检测课程属性还未完成，请稍等");
        } else if (unit.getKnowledgeId() == 0) {
            showToast(TOASTTYPE.NORMAL, "此课程还没有可学习单元");
        } else if (unit.getCu_status() == 0) {
            showToast(TOASTTYPE.NORMAL, "无效课程");
        } else if (unit.getCu_isLock()) {
            showToast(TOASTTYPE.NORMAL, "此课程为进阶课程");
        } else {
            // Video units are accepted only for video types 13 and 5, the two that onPlay can
            // route.
            if (unit.getIsVideo()) {
                if (unit.getVideo_type() == 13 ||
                        unit.getVideo_type() == 5) {
                    isCanPlay = true;
                } else {
                    showToast(TOASTTYPE.NORMAL, "客户端暂不支持，请移步官网");//格式不支持时
                }
            } else {
                // Non-video units are accepted only for types 0 and 3, and then only if the video
                // type is not -1.
                if (unit.getCu_type() == 0 || unit.getCu_type() == 3) {
                    if (unit.getVideo_type() == -1) {
                        showToast(TOASTTYPE.NORMAL, "客户端暂不支持此类课程，请移步官网");//格式不支持时
                    } else {
                        isCanPlay = true;
                    }
                } else {
                    showToast(TOASTTYPE.NORMAL, "客户端暂不支持此类课程，请移步官网");//格式不支持时
                }
            }
        }
        return isCanPlay;
    }

    /**
     * Requests the address of a finished exam's results. The exam ids come from the knowledge id,
     * the service id from the unit, and left_num is sent as 0. On success the returned obj becomes
     * an exam-record message.
     */
    private void requestExamResult(Bought bought, final Green_CourseUnit unit) {
        String url = "http://mobi.edu-platform.example/product/getexamresult";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", mPreferencesCommons.getSid());
        params.put("unit_id", String.valueOf(unit.getCu_id()));
        params.put("examids", String.valueOf(unit.getKnowledgeId()));
        params.put("service_id", String.valueOf(unit.getService_id()));
        params.put("left_num", "0");
        params.put("account_id", bought.getAccountId());
        params.put("product_id", String.valueOf(bought
                .getProductId()));
        params.put("version_id", String.valueOf(bought
                .getVersionId()));
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .asyncPostRequest(url, params, null, new JSONInterpret() {
                    public void launchProgress() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                    }
                    @Override
                    public void cancelProgress() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                    }
                    @Override
                    public void interpret(String jsonResponse) {
                        BeanResponse response = JsonUtil
                                .getResponseBean(jsonResponse);
                        // The if has no braces and guards the whole try; return skips the
                        // server-error message below.
                        if (response.getCode() == 0)
                            try {
                                JSONObject jsonEntity = new JSONObject(
                                        jsonResponse);
                                String url = jsonEntity.optString("obj");
                                Message msg = new Message();
                                msg.what = MSG_ID_EXAM_RECORD;
                                Bundle bundle = new Bundle();
                                bundle.putString("name", unit.getCu_name());
                                bundle.putString("url", url);
                                msg.setData(bundle);
                                myHandler.sendMessage(msg);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        // Reached when the response code is not 0 or the body fails to parse as
                        // JSON.
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "服务器错误")
                                .sendToTarget();
                    }
                    @Override
                    public void networkException(NetworkException exception) {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                        ToastFactory
                                .showToast(
                                        myHandler,
                                        IxleriaApp.getInstance(),
                                        exception);
                    }
                    @Override
                    public void noNetwork() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "无网络，请检查网络设置")
                                .sendToTarget();
                    }

                    @Override
                    public void sidInvalid() {
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR,
                                IxleriaApp.getInstance().getResources()
                                        .getString(R.string.code_sidInvalid))
                                .sendToTarget();
                    }
                });
    }

    /**
     * Requests the wrong-answer page for the unit, using only the session, unit and account ids;
     * on success it sends a redo message.
     */
    private void requestWrongNote(Bought bought, final Green_CourseUnit unit) {
        String url = "http://mobi.edu-platform.example/product/getwrongnote";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", mPreferencesCommons.getSid());
        params.put("unit_id", String.valueOf(unit.getCu_id()));
        params.put("account_id", bought.getAccountId());
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .asyncPostRequest(url, params, null, new JSONInterpret() {
                    public void launchProgress() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                    }

                    @Override
                    public void cancelProgress() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                    }

                    @Override
                    public void interpret(String jsonResponse) {
                        BeanResponse response = JsonUtil.getResponseBean(jsonResponse);
                        if (response.getCode() == 0)
                            try {
                                JSONObject jsonEntity = new JSONObject(
                                        jsonResponse);
                                String url = jsonEntity.optString("obj");
                                Message msg = new Message();
                                msg.what = MSG_ID_REDO;
                                Bundle bundle = new Bundle();
                                bundle.putString("name", unit.getCu_name());
                                bundle.putString("url", url);
                                msg.setData(bundle);
                                myHandler.sendMessage(msg);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "服务器错误").sendToTarget();
                    }

                    @Override
                    public void networkException(NetworkException exception) {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                        ToastFactory.showToast(myHandler, IxleriaApp.getInstance(), exception);
                    }

                    @Override
                    public void noNetwork() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "无网络，请检查网络设置").sendToTarget();
                    }

                    @Override
                    public void sidInvalid() {
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(
                                R.string.code_sidInvalid)).sendToTarget();
                    }
                });
    }

    /**
     * Requests the page for starting an exam, adding the unit's course id. On success it sends
     * MSG_ID_EXAM, which onHandle turns into a browser page.
     */
    private void requestExam(Bought bought, final Green_CourseUnit unit) {
        String url = "http://mobi.edu-platform.example/product/gettoexam";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", mPreferencesCommons.getSid());
        params.put("unit_id", String.valueOf(unit.getCu_id()));
        params.put("course_id", String.valueOf(unit.getCu_course_id()));
        params.put("account_id", bought.getAccountId());
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .asyncPostRequest(url, params, null, new JSONInterpret() {
                    public void launchProgress() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                    }

                    @Override
                    public void cancelProgress() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                    }

                    @Override
                    public void interpret(String jsonResponse) {
                        BeanResponse response = JsonUtil
                                .getResponseBean(jsonResponse);
                        if (response.getCode() == 0)
                            try {
                                JSONObject jsonEntity = new JSONObject(
                                        jsonResponse);
                                String url = jsonEntity.optString("obj");
                                Message msg = new Message();
                                msg.what = MSG_ID_EXAM;
                                Bundle bundle = new Bundle();
                                bundle.putString("name", unit.getCu_name());
                                bundle.putString("url", url);
                                msg.setData(bundle);
                                myHandler.sendMessage(msg);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "服务器错误")
                                .sendToTarget();
                    }

                    @Override
                    public void networkException(NetworkException exception) {
                        // Unlike the other two request methods, this path only shows the toast and
                        // does not send a stop-progress message.
                        ToastFactory.showToast(myHandler, IxleriaApp.getInstance(), exception);
                    }

                    @Override
                    public void noNetwork() {
                        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "无网络，请检查网络设置")
                                .sendToTarget();
                    }

                    @Override
                    public void sidInvalid() {
                        myHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp
                                .getInstance().getResources()
                                .getString(R.string.code_sidInvalid))
                                .sendToTarget();

                    }
                });
    }


    /**
     * Starting an exam opens the exam page, saves the unit as last learned and logs study info;
     * only this exam action sends the study log.
     */
    @Override
    public void onStartExam(Green_CourseUnit unit) {
        requestExam(mBought, unit);
        final long insertId = (unit.getCu_id());
        saveHistoryAndLastListen(mBought, insertId);
        recordStudyInfo(unit);
    }

    @Override
    public void onRedoExam(Green_CourseUnit unit) {
        requestWrongNote(mBought, unit);
        final long insertId = (unit.getCu_id());
        saveHistoryAndLastListen(mBought, insertId);
    }

    @Override
    public void onReviewExam(Green_CourseUnit unit) {
        requestExamResult(mBought, unit);
        final long insertId = (unit.getCu_id());
        saveHistoryAndLastListen(mBought, insertId);
    }

    /**
     * Toggles the adapter's manager mode and redraws it; the adapter must already exist, so call
     * this only after onViewCreated.
     */
    public void setTreeManagerLayout(boolean is_show) {
        mTreeAdapter.setIs_manager_type(is_show);
        mTreeAdapter.refresh();
    }

    /**
     * Keeps the list for later adapters and tasks, and pushes it into the current adapter only if
     * one has been built.
     */
    public void setDownloadList(List<DownloadList> downloadLists) {
        mDownloads = downloadLists;
        if (mTreeAdapter != null) {
            mTreeAdapter.setmDownloads(downloadLists);
        }

    }

    /**
     * Sends handler code 103, the same code onfail and onDeleteComplete send, after the 102 sent
     * when a task starts; then tells the parent that a download was added.
     */
    @Override
    public void onParseComplete() {
        myHandler.sendEmptyMessage(103);
        FragmentTimeTable fragmentTimeTable = (FragmentTimeTable) getParentFragment();
        fragmentTimeTable.addToDownloadSuccess();
    }

    @Override
    public void onfail() {
        myHandler.sendEmptyMessage(103);
    }

    /**
     * Sends 102, then runs a parse task with the session, user id and purchase record. Its
     * completion returns through onParseComplete or onfail on this fragment.
     */
    @Override
    public void addToDownload(Green_Course course, Green_CourseUnit courseUnit) {
        MyLogDebug.i("-------add------");
        myHandler.sendEmptyMessage(102);
        DownloadParseTask task = new DownloadParseTask(course, courseUnit, getActivity(), mPreferencesCommons.getSid(),
                mPreferencesCommons.getUserId(), mBought);
        task.setListener(this);
        task.setmDownloads(mDownloads);
        task.execute();

    }

    @Override
    public void deleteDownload(Green_Course course, Green_CourseUnit courseUnit) {

        myHandler.sendEmptyMessage(102);
        DownloadDeleteTask deleteTask = new DownloadDeleteTask(course, courseUnit, getActivity(),
                mPreferencesCommons.getUserId(), mBought);
        deleteTask.setmDownloads(mDownloads);
        deleteTask.setListener(this);
        deleteTask.execute();
        MyLogDebug.i("-------delete-----");
    }

    @Override
    public void onDeleteComplete(String num) {
        if (!num.equals("fail")) {
            FragmentTimeTable fragmentTimeTable = (FragmentTimeTable) getParentFragment();
            fragmentTimeTable.deleteDownloadSuccess();
        }
        myHandler.sendEmptyMessage(103);
    }

    /**
     * Parent id and service id both come from the unit's course id, and the knowledge id from the
     * unit id. playM3U8 uses it with the M3U8 type to find the local file.
     */
    private IxleriaKnowledgeUpdateLibBean getKnowledgeBean(Green_CourseUnit
            courseUnit, String knowledge_type) {
        IxleriaKnowledgeUpdateLibBean ixleriaKnowledgeUpdateLibBean = new IxleriaKnowledgeUpdateLibBean();
        ixleriaKnowledgeUpdateLibBean.setParentId(String.valueOf(courseUnit
                .getCu_course_id()));
        ixleriaKnowledgeUpdateLibBean.setService_id(String.valueOf
                (courseUnit.getCu_course_id()));
        ixleriaKnowledgeUpdateLibBean.setKnowledge_id(String
                .valueOf(courseUnit.getCu_id()));
        ixleriaKnowledgeUpdateLibBean.setKnowledge_type(knowledge_type);
        return ixleriaKnowledgeUpdateLibBean;
    }

    /**
     * Redraws the current adapter; onViewCreated must have run first.
     */
    public void updateView() {
        mTreeAdapter.refresh();
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Builds a new adapter on each call. The host activity is cast to ActivityTimeTable, so it
     * must be that type. The callbacks and the stored download list are set on the new adapter so
     * that it behaves like the one it replaces.
     */
    public void updateAdapter(TreeStateManager<NodeElement> manager) {
        mTreeAdapter = new TreeViewAdapterNew((ActivityTimeTable) getActivity(), manager, depth, last_unit_id);

        mTree.setAdapter(mTreeAdapter);
        manager.collapseChildren(null);
        mTreeAdapter.setPlayer(this);
        mTreeAdapter.setExamDelegater(this);
        mTreeAdapter.setmManagerDownload(this);
        mTreeAdapter.setmDownloads(mDownloads);
    }

    /**
     * Changes only the adapter's marked unit and redraws. The last_unit_id field is left
     * unchanged, and updateAdapter passes that field to any adapter built later.
     */
    public void setLast_unit_id(long last_unit_id) {
        mTreeAdapter.setLastListenUnitId(last_unit_id);
        mTreeAdapter.refresh();
    }
}
