/*
 * Shows the timetable for one purchased product as two course trees, full and downloaded-only, on
 * a two-page pager that a slip toggle switches between. When online, it checks the product and
 * agreement state with two chained requests. It also requests the course list, then parses, saves
 * and turns the reply into two tree state managers. When offline, ReadCourseTableCacheTask builds
 * the same trees from the local DAO and reports back through onReadCacheComplete or onFail. A
 * broadcast receiver marks finished downloads, and UpdateDownloadedTask rebuilds the downloaded
 * tree from mAllCourses and the shared mDownloads list. Callbacks reach the views through
 * myHandler messages handled in onHandle.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.CourseService;
import com.ixleria.android.pad.bean.ProtocolResponse;
import com.ixleria.android.pad.bean.ProtocolSignResponse;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.green.CourseUnit_Status;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.timetable.ITimeTableParser;
import com.ixleria.android.pad.timetable.NodeElement;
import com.ixleria.android.pad.timetable.TimeTableParser;
import com.ixleria.android.pad.timetable.TreeViewAdapterNew;
import com.ixleria.android.pad.timetable.treeview.InMemoryTreeStateManager;
import com.ixleria.android.pad.timetable.treeview.TreeBuilder;
import com.ixleria.android.pad.timetable.treeview.TreeStateManager;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.NetWorkUtils;
import com.ixleria.android.pad.ui.common.KooDialog;
import com.ixleria.android.pad.ui.common.MyLogDebug;
import com.ixleria.android.pad.ui.common.MyViewPager;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityBrowser;
import com.ixleria.android.pad.ui.task.ReadCourseTableCacheTask;
import com.ixleria.android.pad.ui.task.UpdateDownloadedTask;
import com.ixleria.android.pad.ui.task.listener.ReadCacheListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.koolearndownlodlib.bean.BROADCASTRESULTLIB;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.ui.widget.SlipButton;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

/**
 * 课程表
 */
public class FragmentTimeTable extends FragmentBase implements View.OnClickListener, ReadCacheListener, KooDialog.OnButtonClickListener {

    /**
     * Codes for messages sent to myHandler; onHandle switches on them to update views, so request
     * callbacks never touch widgets directly.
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
    @InjectView(R.id.my_course_viewpager)
    MyViewPager mPager;
    /**
     * 返回键
     */
    @InjectView(R.id.my_course_btn_back)
    LinearLayout mBack;
    /**
     * 完成键
     */
    @InjectView(R.id.my_course_manager_layout_complete_btn)
    TextView mBtn_complete;
    //默认标题布局
    @InjectView(R.id.my_course_title_layout_normal)
    RelativeLayout mTitle_layout;
    @InjectView(R.id.my_course_manager_layout)
    RelativeLayout mManager_layout;
    //标题
    @InjectView(R.id.tv_name)
    TextView mName;
    //时间
    @InjectView(R.id.tv_subtitle)
    TextView mHours;
    //下载按钮
    @InjectView(R.id.my_course_btn_download)
    Button mBtnDownload;
    @InjectView(R.id.my_course_btn_download_manager)
    Button mBtnDownloadManager;
    @InjectView(R.id.iv_protocol_product)
    ImageView mProtocol;
    @InjectView(R.id.google_now)
    SmoothProgressBar mProgressBar;
    @InjectView(R.id.my_course_slip)
    SlipButton mSlip;
    @InjectView(R.id.my_course_slip_text)
    TextView mSlipText;

    /**
     * Tree of every course node, built from the server reply or the cache task; it stays null
     * until one of them runs, which onClick and initDownloadManager rely on.
     */
    private TreeStateManager<NodeElement> manager = null;
    /**
     * Tree of only the downloaded content; initDownloadManager clears it and replaces it with a
     * fresh instance on each rebuild.
     */
    private TreeStateManager<NodeElement> downloaded_manager = null;
    private TreeViewAdapterNew mTreeAdapter;
    private DowlondRefreshReceiver mRefreshReceiver;
    private Bought mBought;
    /**
     * Set when the product flag comes back true and cleared once the account flag says the
     * agreement is signed; while it is set and no check is running, onResume asks again, so
     * returning from the signing page rechecks.
     */
    private boolean has_sign;
    private KooDialog mSignDialog, mSelectCourseDialog;
    /**
     * Agreement page address from the last check reply, opened when the "sign" dialog is
     * confirmed.
     */
    private String mSign_url;
    private FragmentCourseCommon mFragmentAllCourse, mFragmentDownloaded;
    /**
     * Course selection page, set only when the reply says selection is needed; onConfirm("select")
     * opens it.
     */
    private String mChooseCourseUrl = "";
    private ArrayList<Green_CourseUnit> mCourseUnits = new ArrayList<Green_CourseUnit>();
    /**
     * Marks that a protocol request chain is in flight so onResume does not start a second check;
     * volatile because the request callbacks write it and onResume reads it.
     */
    private volatile boolean isProtocolTasking = false;
    /**
     * Download records under the current download root; the unit pruning loops and both pages read
     * it, and it is reloaded after downloads are added or deleted.
     */
    private List<DownloadList> mDownloads;
    /**
     * Category list from the last server reply or cache read, which UpdateDownloadedTask uses to
     * rebuild the downloaded tree.
     */
    private List<Green_Course> mAllCourses;

    /**
     * Runs each queued message on the handler; codes without a case are ignored.
     */
    @Override
    public void onHandle(Message msg) {
        switch (msg.what) {
            case MSG_ID_SHOW_PROGRESS:
                showProgress();
                break;
            case MSG_ID_STOP_PROGRESS:
                stopProgress();
                break;
            case MSG_ID_SHOW_ERROR:
                String error = (String) msg.obj;
                ToastFactory.showToast(IxleriaApp.getInstance(), error);
                break;
            case MSG_ID_PROTOCOL:
                // judgeProtocol first sends false to hide the icon, and judeHasProtocol sends true
                // only when the account flag says signed.
                boolean is_have_protocol = (Boolean) msg.obj;
                mProtocol.setVisibility(is_have_protocol ? View.VISIBLE : View.GONE);
                break;
            case MSG_ID_GO_SIGN:
                String url = (String) msg.obj;
                if (mSignDialog == null) {
                    // Built once and reused; the "sign" tag given to add() is what later routes
                    // its buttons to onCancel and onConfirm.
                    mSignDialog = KooDialog.getInstance(getString(R.string.timetable_protocol_tip_message), getString(R.string.timetable_protocol_cancel), getString(R.string.timetable_protocol_ok), getString(R.string.timetable_protocol_tip));
                    mSignDialog.setOnButtonClickListener(this);
                }
                // the agreement reply can come after the activity saved its state
                getFragmentManager().beginTransaction().add(mSignDialog, "sign").commitAllowingStateLoss();
                break;
            case MSG_ID_GO_SELECT_COURSE:
                // The value is read, and the dialog itself is shown by showSelectCourseDialog.
                boolean is_need_select = (Boolean) msg.obj;
                break;
            case MSG_ID_SET_TOTOAL_HOUR:
                float hour = (Float) msg.obj;
                // A float total such as 12.5 is shown as "课时：12.5".
                mHours.setText("课时：" + String.valueOf(hour));
                break;
            default:
                break;
        }
    }

    private void redirectWebView(String title, String url) {
        redirectWebView(title, url, false);
    }

    /**
     * Packs title, address and the html5 flag under the ActivityBrowser bundle keys and starts
     * that activity from the hosting one.
     */
    private void redirectWebView(String title, String url, boolean playHtml5) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.title", title);
        bundle.putString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.url", url);
        bundle.putBoolean("to_web_play_html5", playHtml5);
        intent.putExtra("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle", bundle);
        intent.setClass(getSherlockActivity(), ActivityBrowser.class);
        getActivity().startActivity(intent);
    }

    /**
     * initView reads the Bought back from these arguments, so this fragment must be created
     * through this method.
     */
    public static FragmentTimeTable newInstance(Bought bought) {
        FragmentTimeTable fragmentTimeTable = new FragmentTimeTable();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bought", bought);
        fragmentTimeTable.setArguments(bundle);
        return fragmentTimeTable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_table, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Wires clicks and the slip toggle, registers the refresh receiver, then loads the timetable
     * from the network when connected and from the local cache when not.
     */
    private void initView() {
        mBack.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mBtnDownloadManager.setOnClickListener(this);
        mBought = getArguments().getParcelable("bought");
        if (mBought != null && mName != null) {
            mName.setText(mBought.getName());
        }
        // Checked shows page 1, the downloaded-only tree; unchecked shows page 0, the full tree.
        mSlip.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (CheckState) {
                    mSlipText.setText("只显示已缓存");
                    mPager.setCurrentItem(1);
                } else {
                    mPager.setCurrentItem(0);
                    mSlipText.setText("显示全部");
                }
            }
        });
        mSlip.setChecked(false);
        mSlipText.setText("显示全部");
        mBtn_complete.setOnClickListener(this);
        mPager.setCanHorScroll(false);
        // Registered for the fragment's life and unregistered in onDestroy.
        registerRefreshBroadcast();
        if (mBought != null) {
            // Loaded before either path, because tree pruning and the cache task both read the
            // download records.
            mDownloads = GreenDaoHelper.getInstance().queryDownloadLists(mPreferencesCommons.getDownloadRoot());
            if (NetWorkUtils.isNetConnect()) {
                judgeProtocol();
                requestTimetable(mBought.getAccountId());
            } else {
                // Offline, a null query result becomes an empty list before it reaches the cache
                // task.
                if (mDownloads == null) {
                    mDownloads = new ArrayList<DownloadList>();
                }
                // No request callback starts the bar on this path, so it is shown here, and
                // onReadCacheComplete or onFail stops it.
                myHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
                readCacheFromDao(mDownloads, mBought);
            }
        }

    }

    /**
     * The "select" tag routes the dialog's confirm button to the selection page in onConfirm.
     */
    private void showSelectCourseDialog() {
        if (mSelectCourseDialog == null) {
            mSelectCourseDialog = KooDialog.getInstance(getActivity().getResources().getString(R.string.select_course_content), "取消", "选课", "选课提示");
            mSelectCourseDialog.setOnButtonClickListener(this);
        }
        // as with the sign dialog, the reply can come after the activity saved its state
        getFragmentManager().beginTransaction().add(mSelectCourseDialog, "select").commitAllowingStateLoss();
    }

    /**
     * Posts sid and account id. Network failures become toast messages, progress start and stop
     * become handler messages, and the body goes to doTimetableTaskInBackgroud. An invalid sid
     * ends the activity with the sid-invalid result code.
     */
    private void requestTimetable(String accoutId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", mPreferencesCommons.getSid());
        params.put("account_id", accoutId);
        NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("http://mobi.service.example/product/getcourselistsforchoosecourse", params, null, new JSONInterpret() {
            @Override
            public void noNetwork() {
                myHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                myHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void launchProgress() {
                myHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
            }

            @Override
            public void interpret(String data) {
                doTimetableTaskInBackgroud(data);
            }

            @Override
            public void cancelProgress() {
                myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
            }

            @Override
            public void sidInvalid() {
                sidInvaildAndfinish();
            }
        });
    }

    /**
     * Builds both trees from the reply when its code is 0; any other code builds nothing and shows
     * no message. Empty parse results stop with a toast before anything is saved.
     */
    private void doTimetableTaskInBackgroud(String data) {
        long t = System.currentTimeMillis();
        MyLogDebug.v("-----1-----" + Thread.currentThread().getName());
        BeanResponse response = JsonUtil.getResponseBean(data);
        if (response.getCode() == 0) {

            CourseService courseService = CourseService.fromJsonByObj(data);
            if (courseService == null) {
                myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "无数据，请联系客服").sendToTarget();
                return;
            }
            mAllCourses = courseService.getCategoryList();
            List<Green_Course> courses = CourseService.fromObjByObjList(courseService);
            if (courses == null) {
                myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "无数据，请联系客服").sendToTarget();
                return;
            }
            // Sums lesson amounts over the parsed course list; lessons of 2.5 and 4 give a total
            // of 6.5 hours.
            float hours = 0;
            for (Green_Course green_Course : courses) {
                hours += green_Course.getLessonAmount2();
            }
            myHandler.obtainMessage(MSG_ID_SET_TOTOAL_HOUR, hours).sendToTarget();
            // One parser is used twice, first for the full tree and then for the downloaded one,
            // so its element list and depth are read between the two parse calls.
            ITimeTableParser<NodeElement> parser = new TimeTableParser();
            if (courseService.isNeedSelect()) {
                mChooseCourseUrl = courseService.getUrl();
                showSelectCourseDialog();
            }
            // getDownloadedCourses prunes nested child and unit lists in place, so it is given cs
            // rather than courseService, whose categories still feed the save and the full tree.
            CourseService cs = (CourseService) courseService.deepClone();
            GreenDaoHelper.getInstance().saveCourseService(courseService, String.valueOf(mBought.getProductId()), Long.valueOf(mBought.getAccountId()));
            parser.parse(courseService.getCategoryList());
            manager = new InMemoryTreeStateManager<NodeElement>();
            downloaded_manager = new InMemoryTreeStateManager<NodeElement>();
            TreeBuilder<NodeElement> treeBuilder = new TreeBuilder<NodeElement>(manager);
            TreeBuilder<NodeElement> downloadBuilder = new TreeBuilder<NodeElement>(downloaded_manager);
            List<NodeElement> infos = parser.getElementList();
            for (int i = 0; i < infos.size(); i++) {
                // Nodes are added in the parser's list order together with each element's level.
                treeBuilder.sequentiallyAddNextNode(infos.get(i), infos.get(i).getLevel());
            }
            // Taken from the full-tree parse and passed as the depth of both pages.
            int depth = parser.getDepth();
            parser.parse(getDownloadedCourses(cs.getCategoryList()));
            List<NodeElement> infos1 = parser.getElementList();
            for (int i = 0; i < infos1.size(); i++) {
                downloadBuilder.sequentiallyAddNextNode(infos1.get(i), infos1.get(i).getLevel());
            }
            // A locally stored last-learning status takes precedence over the server's last unit
            // id when choosing the unit to pass to the pages.
            CourseUnit_Status status = GreenDaoHelper.getInstance().getLastLearningStatus(Long.valueOf(mBought.getAccountId()));
            if(status==null){
                initViewPager(manager, downloaded_manager, courseService.getLastUnitId(), depth, depth);
            }else{
                initViewPager(manager, downloaded_manager, status.getCourseUnit_id(), depth, depth);
            }
            MyLogDebug.v("-----5-----" + (System.currentTimeMillis() - t) / 1000);

        }
    }

    /**
     * Creates the two pages with the same unit id and depth, gives both the download records, and
     * appends them to fragmentList at index 0 (all) and index 1 (downloaded). The adapter is set
     * in a posted runnable so the pager is changed from the handler.
     */
    private void initViewPager(TreeStateManager<NodeElement> allManager, TreeStateManager<NodeElement> downloaded_manager, long last_unit_id, int depth1, int depth2) {
        mFragmentAllCourse = FragmentCourseCommon.newInstance(allManager, depth1, last_unit_id, mBought);
        mFragmentDownloaded = FragmentCourseCommon.newInstance(downloaded_manager, depth2, last_unit_id, mBought);
        mFragmentDownloaded.setDownloadList(mDownloads);
        mFragmentAllCourse.setDownloadList(mDownloads);
        fragmentList.add(mFragmentAllCourse);
        fragmentList.add(mFragmentDownloaded);
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // The pages are nested in this fragment, so the adapter uses the child fragment
                // manager.
                mPager.setAdapter(new MyFrageStatePagerAdapter(getChildFragmentManager()));
                mPager.setCurrentItem(0);
            }
        });

    }

    private void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.progressiveStart();
        }
    }

    private void stopProgress() {
        if (mProgressBar != null) {
            mProgressBar.progressiveStop();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_course_btn_back:
                getActivity().finish();
                break;
            case R.id.my_course_btn_download:
                // Closes with RESULT_OK, leaving the caller to act on it.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.my_course_btn_download_manager:
                if (mBought != null) {
                    // The manage bar appears only when the full tree has visible nodes.
                    if (manager != null && manager.getVisibleCount() > 0) {
                        mFragmentAllCourse.setTreeManagerLayout(true);
                        mManager_layout.setVisibility(View.VISIBLE);
                    }
                    if (downloaded_manager != null && manager.getVisibleCount() > 0) {
                        mFragmentDownloaded.setTreeManagerLayout(true);
                    }
                }
                break;
            // Hides the manage bar and takes both pages out of manage mode.
            case R.id.my_course_manager_layout_complete_btn:
                mManager_layout.setVisibility(View.GONE);
                mFragmentAllCourse.setTreeManagerLayout(false);
                mFragmentDownloaded.setTreeManagerLayout(false);
                break;
            default:
                break;
        }
    }

    /**
     * First step of the agreement check. A zero-code reply with the product flag set keeps the
     * task flag, sets has_sign and chains to judeHasProtocol; without the flag the check ends. A
     * non-zero code shows an error and finishes the activity. The no-network and exception
     * callbacks are empty, so isProtocolTasking stays true in those cases.
     */
    private void judgeProtocol() {
        isProtocolTasking = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        params.put("product_id", String.valueOf(mBought.getProductId()));
        params.put("version_id", String.valueOf(mBought.getVersionId()));
        NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("http://mobi.service.example/product/isproductoraccountacctive", params, null, new JSONInterpret() {
            @Override
            public void noNetwork() {
            }

            @Override
            public void networkException(NetworkException e) {
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String data) {
                // Hides the protocol icon before the reply is inspected; judeHasProtocol shows it
                // again only for a signed account.
                myHandler.obtainMessage(MSG_ID_PROTOCOL, false).sendToTarget();
                BeanResponse response = JsonUtil.getResponseBean(data);
                if (response.getCode() == 0) {
                    ProtocolResponse result = ProtocolResponse.getResponse(data);
                    if (result.isProductFlag()) {
                        isProtocolTasking = true;
                        has_sign = true;
                        judeHasProtocol();
                    } else {
                        isProtocolTasking = false;
                    }
                } else {
                    isProtocolTasking = false;
                    myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "未知错误").sendToTarget();
                    // Finishing is posted to the handler so it runs after the queued error toast.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSherlockActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {

            }
        });
    }

    /**
     * Second step, also called from onResume. A signed account shows the icon and clears has_sign,
     * so later resumes skip the check. Otherwise the agreement address is stored and the sign
     * dialog is shown, with has_sign left set so the check repeats after the browser returns.
     * Every reply clears isProtocolTasking.
     */
    private void judeHasProtocol() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        params.put("product_id", String.valueOf(mBought.getProductId()));
        params.put("version_id", String.valueOf(mBought.getVersionId()));
        params.put("account_id", String.valueOf(mBought.getAccountId()));
        NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("http://mobi.service.example/product/ischeckinagreement", params, null, new JSONInterpret() {
            @Override
            public void noNetwork() {
                showToast(TOASTTYPE.NO_NETWORK);
            }

            @Override
            public void networkException(NetworkException e) {
                showToast(e);
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String data) {
                BeanResponse response = JsonUtil.getResponseBean(data);
                if (response.getCode() == 0) {
                    ProtocolSignResponse result = ProtocolSignResponse.getResponse(data);
                    if (result.isAccountFlag()) {
                        myHandler.obtainMessage(MSG_ID_PROTOCOL, true).sendToTarget();
                        has_sign = false;
                        isProtocolTasking = false;
                    } else {
                        mSign_url = result.getAccountUrl();
                        myHandler.obtainMessage(MSG_ID_GO_SIGN, result.getAccountUrl()).sendToTarget();
                        isProtocolTasking = false;
                    }
                } else {
                    isProtocolTasking = false;
                    myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "未知错误").sendToTarget();
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSherlockActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {
                sidInvaildAndfinish();
            }
        });
    }

    /**
     * Cache-read result. The pager is built only when the full tree has visible nodes, with the
     * stored last-learning unit preferred over the cached one as in the online path. The progress
     * bar is stopped either way.
     */
    @Override
    public void onReadCacheComplete(float hours, TreeStateManager<NodeElement> all, TreeStateManager<NodeElement> download, int depth, long last_unit_id, List<Green_Course> courses) {
        if (all.getVisibleCount() > 0) {
            mHours.setText("课时：" + String.valueOf(hours));
            CourseUnit_Status status = GreenDaoHelper.getInstance().getLastLearningStatus(Long.valueOf(mBought.getAccountId()));
            if (status == null) {
                initViewPager(all, download, last_unit_id, depth, depth);
            } else {
                initViewPager(all, download, status.getCourseUnit_id(), depth, depth);
            }
            mAllCourses = courses;
        }
        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);

    }

    /**
     * Called once UpdateDownloadedTask has refilled downloaded_manager; the downloaded page gets
     * the new tree.
     */
    @Override
    public void onUpdateDownloadView() {
        System.out.println("-------------------------");
        mFragmentDownloaded.updateAdapter(downloaded_manager);
    }

    @Override
    public void onFail() {
        myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
    }

    /**
     * Declining the agreement closes the screen; cancelling course selection only dismisses the
     * dialog.
     */
    @Override
    public void onCancel(String flag) {
        if (flag.equals("sign")) {
            getActivity().finish();
        }
    }

    @Override
    public void onConfirm(String flag) {
        if (flag.equals("select")) {
            redirectWebView("选课", mChooseCourseUrl);
        } else if (flag.equals("sign")) {
            redirectWebView(mBought.getName(), mSign_url);
        }
    }

    /**
     * 获取截取已下载内容后的课程树
     */
    public List<Green_Course> getDownloadedCourses(List<Green_Course> list) {
        // Copies only the top-level list, so removing top-level courses leaves the caller's list
        // intact, while deeper child and unit lists are pruned in place.
        List<Green_Course> courses = new ArrayList<Green_Course>();
        if (list != null) {
            courses.addAll(list);
        }
        List<Green_Course> list1 = new ArrayList<Green_Course>();
        for (Green_Course course : courses) {
            // A leaf stays only if getDownloadedUnits leaves it at least one unit; that call also
            // strips the undownloaded units from the leaf's own list.
            if (course.getLeaf()) {
                if (course.getCourseUnitList() != null && course.getCourseUnitList().size() > 0) {
                    List<Green_CourseUnit> green_courseUnits = course.getCourseUnitList();
                    List<Green_CourseUnit> unitList = getDownloadedUnits(green_courseUnits);
                    if (unitList.size() == 0) {
                        list1.add(course);
                    }
                } else {
                    list1.add(course);
                }
            } else {
                // A non-leaf goes into list1 only when addDownloadedCourse finds that all of its
                // children are removable.
                addDownloadedCourse(list1, course);
            }
        }
        if (list1.size() > 0) {
            courses.removeAll(list1);
        }
        return courses;
    }

    /**
     * Applies the leaf rule to each child, recursing into non-leaf children. If some but not all
     * children are removable, they are dropped from the child list. If all are, the course itself
     * is added to removeList. With 3 children and 1 removable, 2 remain; with all 3 removable, the
     * parent goes. A course with no children is left alone.
     */
    private void addDownloadedCourse(List<Green_Course> removeList, Green_Course course) {
        List<Green_Course> list1 = course.getChildren();
        if (list1 != null && list1.size() > 0) {
            List<Green_Course> removeList1 = new ArrayList<Green_Course>();
            for (Green_Course course1 : list1) {
                if (course1.getLeaf()) {
                    if (course1.getCourseUnitList() != null && course1.getCourseUnitList().size() > 0) {
                        List<Green_CourseUnit> green_courseUnits = course1.getCourseUnitList();
                        List<Green_CourseUnit> unitList = getDownloadedUnits(green_courseUnits);
                        if (unitList.size() == 0) {
                            removeList1.add(course1);
                        }
                    } else {
                        removeList1.add(course1);
                    }
                } else {
                    addDownloadedCourse(removeList1, course1);
                }
            }
            if (removeList1.size() > 0 && removeList1.size() < list1.size()) {
                list1.removeAll(removeList1);
            } else if (removeList1.size() == list1.size()) {
                removeList.add(course);
            }
        }

    }

    /**
     * Removes from the given list, in place, every unit with nothing downloaded, and returns that
     * same list. A knowledge unit (nonzero knowledge id) stays only if it is an unlocked video of
     * type 13 whose download record has type 2. Other units with a negative cu_type or no children
     * are dropped, and those with children are handled by addDownloadedUnit.
     */
    public List<Green_CourseUnit> getDownloadedUnits(List<Green_CourseUnit> list) {
        List<Green_CourseUnit> list1 = new ArrayList<Green_CourseUnit>();
        for (Green_CourseUnit unit : list) {
            if (unit.getKnowledgeId() != 0) {
                if (!unit.getIsVideo() || unit.getCu_isLock() || unit.getVideo_type() != 13) {
                    list1.add(unit);
                } else {
                    int count = 0;
                    // Only the first record with a matching cu_id counts: count becomes 1 if that
                    // record has download type 2, and a unit with no record keeps count 0 and is
                    // dropped.
                    for (DownloadList downloadList : mDownloads) {
                        if (downloadList.getCu_id() == unit.getCu_id()) {
                            if (downloadList.getDownload_type() == 2) {
                                count++;
                            }
                            break;
                        }
                    }
                    if (count == 0) {
                        list1.add(unit);
                    }
                }
            } else {
                if (unit.getCu_type() < 0) {
                    list1.add(unit);
                } else {
                    if (unit.getCourseUnitChildren() == null || unit.getCourseUnitChildren().size() == 0) {
                        list1.add(unit);
                    } else {
                        addDownloadedUnit(list1, unit);
                    }
                }

            }
        }
        if (list1.size() > 0) {
            // The removal changes the caller's list, which is why callers hand in lists meant for
            // pruning.
            list.removeAll(list1);
        }
        return list;
    }

    /**
     * Unit-level version of addDownloadedCourse. Children are checked by the same rules as
     * getDownloadedUnits. A partial removal prunes the child list, and a full removal adds the
     * parent unit to removeList. For example, 2 of 2 children with no finished download removes
     * the parent.
     */
    private void addDownloadedUnit(List<Green_CourseUnit> removeList, Green_CourseUnit unit) {
        List<Green_CourseUnit> list1 = unit.getCourseUnitChildren();
        if (list1 != null && list1.size() > 0) {
            List<Green_CourseUnit> removeList1 = new ArrayList<Green_CourseUnit>();
            for (Green_CourseUnit unit1 : list1) {
                if (unit1.getKnowledgeId() != 0) {
                    if (!unit1.getIsVideo() || unit1.getCu_isLock() || unit1.getVideo_type() != 13) {
                        removeList1.add(unit1);
                    } else {
                        int count = 0;
                        for (DownloadList downloadList : mDownloads) {
                            if (downloadList.getCu_id() == unit1.getCu_id()) {
                                if (downloadList.getDownload_type() == 2) {
                                    count++;
                                }
                                break;
                            }
                        }
                        if (count == 0) {
                            removeList1.add(unit1);
                        }
                    }
                } else {
                    if (unit1.getCu_type() < 0) {
                        removeList1.add(unit1);
                    } else {
                        if (unit1.getCourseUnitChildren() == null || unit1.getCourseUnitChildren().size() == 0) {
                            removeList1.add(unit1);
                        } else {
                            addDownloadedUnit(removeList1, unit1);
                        }
                    }

                }
            }
            if (removeList1.size() > 0 && removeList1.size() < list1.size()) {
                list1.removeAll(removeList1);
            } else if (removeList1.size() == list1.size()) {
                removeList.add(unit);
            }
        }
    }

    /**
     * Reloads the records after a download is queued, gives them to both pages, and redraws the
     * full page; the downloaded tree is not rebuilt here.
     */
    public void addToDownloadSuccess() {
        mDownloads = GreenDaoHelper.getInstance().queryDownloadLists(mPreferencesCommons.getDownloadRoot());
        mFragmentAllCourse.setDownloadList(mDownloads);
        mFragmentDownloaded.setDownloadList(mDownloads);
        mFragmentAllCourse.updateView();
    }

    /**
     * After a delete, reloads the records and rebuilds the downloaded tree so removed content
     * drops out.
     */
    public void deleteDownloadSuccess() {
        mDownloads = GreenDaoHelper.getInstance().queryDownloadLists(mPreferencesCommons.getDownloadRoot());
        mFragmentAllCourse.setDownloadList(mDownloads);
        mFragmentDownloaded.setDownloadList(mDownloads);
        initDownloadManager();
    }

    /**
     * Fresh managers are handed to the task to fill, and the results arrive through
     * onReadCacheComplete or onFail.
     */
    public void readCacheFromDao(List<DownloadList> list, Bought bought) {
        manager = new InMemoryTreeStateManager<NodeElement>();
        downloaded_manager = new InMemoryTreeStateManager<NodeElement>();
        ReadCourseTableCacheTask tableCacheTask = new ReadCourseTableCacheTask(manager, downloaded_manager, bought, list);
        tableCacheTask.setReadCacheListener(this);
        tableCacheTask.execute();
    }

    private void registerRefreshBroadcast() {
        mRefreshReceiver = new DowlondRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.ixleria.koolearndownloadlib.downloadtask");
        intentFilter.addAction("com.ixleria.android.pad.login.success");
        intentFilter.addAction("com.ixleria.android.pad.logout.success");
        intentFilter.addAction("com.ixleria.android.pad.add.download");
        intentFilter.addAction("update_product_download_status");
        getActivity().registerReceiver(mRefreshReceiver, intentFilter);
    }

    /**
     * Sets the matching record's download type to 2 in memory, so the rebuild keeps the unit
     * without a new query; the broadcast's knowledge id is compared with cu_id.
     */
    private void downloadFinish(long id) {
        for (DownloadList downloadList : mDownloads) {
            if (downloadList.getCu_id() == id) {
                downloadList.setDownload_type(2);
                break;
            }
        }
        initDownloadManager();
    }

    /**
     * Posted to the handler. It refreshes the full tree and swaps in an empty downloaded tree.
     * UpdateDownloadedTask then fills that tree from mAllCourses and mDownloads and reports back
     * through onUpdateDownloadView.
     */
    private void initDownloadManager() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // no tree yet: the timetable is still loading or failed, and a later load reads the saved status
                if (manager == null) {
                    return;
                }
                manager.refresh();
                downloaded_manager.clear();
                downloaded_manager = new InMemoryTreeStateManager<NodeElement>();
                UpdateDownloadedTask task = new UpdateDownloadedTask(downloaded_manager, mAllCourses, mDownloads);
                task.setmCacheListener(FragmentTimeTable.this);
                task.execute();
            }
        });
    }

    /**
     * Reacts only to the state_flag extra. FINISH stores download status 2 in the database and
     * then in memory before rebuilding. DOWNLOADKEY_SUSS stores only the knowledge type. Intents
     * without the extra read DEFAULT and change nothing.
     */
    private class DowlondRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MyLogDebug.i(action);
            int resultMsg = intent.getIntExtra("state_flag", BROADCASTRESULTLIB.DEFAULT.value);
            IxleriaKnowledgeUpdateLibBean bean = (IxleriaKnowledgeUpdateLibBean) intent.getSerializableExtra("content_flag");
            if (resultMsg == BROADCASTRESULTLIB.FINISH.value) {
                GreenDaoHelper.getInstance().updateCourseUnitDownloadStatus(Long.valueOf(bean.getKnowledge_id()), 2, mPreferencesCommons.getDownloadRoot());
                downloadFinish(Long.valueOf(bean.getKnowledge_id()));
            }
            if (resultMsg == BROADCASTRESULTLIB.DOWNLOADKEY_SUSS.value) {
                GreenDaoHelper.getInstance().updateCourseUnitKnowledgeType(Long.valueOf(bean.getKnowledge_id()), Integer.valueOf(bean.getKnowledge_type()), mPreferencesCommons.getDownloadRoot());
            }

        }

    }

    /**
     * Pages behind the pager adapter: index 0 is the full tree and index 1 the downloaded tree,
     * matching the slip toggle.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentList.get(index);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Repeats the agreement check when the last check left has_sign set and no request is in
     * flight, such as after the signing page closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isProtocolTasking && has_sign) {
            judeHasProtocol();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in initView, while the activity is still reachable.
        if (mRefreshReceiver != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
        super.onDestroy();
    }

    /**
     * Moves the last-listened marker on both pages, which must already exist from initViewPager.
     */
    public void updateLastListenId(long lastid) {
        mFragmentAllCourse.setLast_unit_id(lastid);
        mFragmentDownloaded.setLast_unit_id(lastid);

    }

    private void sidInvaildAndfinish() {
        // The call can come from a request callback after the fragment is detached, when there is
        // no activity to finish.
        if (getActivity() != null) {
            getActivity().setResult(Constant.RESULT_CODE_SID_INVAILD);
            getActivity().finish();
        }
    }
}
