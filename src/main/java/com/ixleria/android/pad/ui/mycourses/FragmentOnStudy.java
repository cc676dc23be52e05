/*
 * Shows the signed-in user's purchased courses in a pull-to-refresh grid with sticky section
 * headers. When the activity is created, the course list is loaded one of two ways: with no
 * network, a background task reads the cached list from the database; otherwise a request goes to
 * the server. Both paths build a new AdapterOnStudy and post MSG_ID_UPDATE_LISTVIEW, and onHandle
 * applies all progress, error and list changes from posted messages. Tapping a course checks its
 * flags and status before opening ActivityTimeTable. Login broadcasts fetch the list again, and
 * logout broadcasts clear it.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.BoughtList;
import com.ixleria.android.pad.bean.BoughtListResponse;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.lib.MyAsyncTask;
import com.ixleria.android.pad.lib.PullToRefreshStickyGridHeadersGridView;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.adapter.AdapterOnStudy;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.main.ActivityMain;
import com.ixleria.android.pad.ui.main.FragmentUserBase;
import com.ixleria.android.support.stickygridheaders.SimpleSectionedGridAdapter;
import com.ixleria.android.support.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

@SuppressWarnings("deprecation")
public class FragmentOnStudy extends FragmentUserBase {
    /**
     * Injected from the layout by id; first used in onViewCreated.
     */
    @InjectView(R.id.pull_refresh_grid)
    PullToRefreshStickyGridHeadersGridView mPullRefreshListView;
    @InjectView(R.id.google_now)
    SmoothProgressBar mProgressBar;
    /**
     * A new adapter is built on each load, from the server or the cache, instead of refilling the
     * old one. It stays null until the first load finishes, so handlers that can run earlier check
     * it.
     */
    private AdapterOnStudy mBoughtAdapter;
    private List<Bought> boughts;
    private Bought mBought;
    private ArrayList<AdapterOnStudy.FakeBought> fakeBoughts;
    private StickyGridHeadersGridView mGridview;

    private String device_str;
    private List<SimpleSectionedGridAdapter.Section> sections;
    private PreferencesCommons mPreCommons;
    private ActivityMain mActivityMain;


    /**
     * Message codes handled in onHandle. A code without its own case falls to default, which casts
     * msg.obj to a String and shows it as a toast.
     */
    private static final int MSG_ID_SHOW_PROGRESS = 0;
    private static final int MSG_ID_STOP_PROGRESS = 1;
    private static final int MSG_ID_UPDATE_LISTVIEW = 2;
    private static final int MSG_ID_SHOW_ERROR = 3;
    private static final int MSG_ID_REFRESH_DOWNLOAD_STATUS = 4;
    private static final int MSG_ID_REFRESH_DOWNLOAD_STATUS_NEW = 5;

    /**
     * Written by DBCacheTask in doInBackground and read back in onPostExecute.
     */
    private BoughtList boughtList;
    private DBCacheTask mDbTask;
    /**
     * Optional listener that receives the overdue period accounts after each list update.
     */
    private OnOverdueListener mOverdueListener;

    private IntentFilter mDownloadFilter;
    private ArrayList<String> productIds;
    /**
     * Handed to the adapter when MSG_ID_REFRESH_DOWNLOAD_STATUS is handled.
     */
    private List<IxleriaProductDownloadLibBean> mDownloadedProductList;
    private List<IxleriaProductDownloadLibBean> mDownloadingProductList;


    /**
     * Passing null turns off the overdue callback.
     */
    public void setOverdueListener(OnOverdueListener listener) {
        mOverdueListener = listener;
    }

    /**
     * Gives the fragment an empty argument Bundle.
     */
    public static FragmentOnStudy newInstance() {
        FragmentOnStudy fragment = new FragmentOnStudy();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Applies the UI changes requested by posted messages, so network callbacks and the background
     * task reach the views only through the handler.
     */
    @Override
    public void onHandle(Message msg) {
        switch (msg.what) {
            case MSG_ID_SHOW_PROGRESS:
                showProgress();
                break;
            case MSG_ID_STOP_PROGRESS:
                // Turns pulling back on after onActivityCreated disabled it, and closes any open
                // refresh header.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullRefreshListView.onRefreshComplete();
                stopProgress();
                break;
            case MSG_ID_UPDATE_LISTVIEW:
                BoughtList boughtListResult = (BoughtList) msg.obj;
                // Rebinds the adapter on every update because each load replaces mBoughtAdapter
                // with a new instance.
                mGridview.setAdapter(mBoughtAdapter);
                // The empty view is inflated once, on the first empty result, and is only shown or
                // hidden after that.
                if (!isHasCourse(boughtListResult)) {
                    if (mGridview.getEmptyView() == null) {
                        View empty_view = View.inflate(getActivity(), R.layout.empty_view, null);
                        mGridview.setEmptyView(empty_view);
                    } else if (mGridview.getEmptyView().getVisibility() == View.GONE) {
                        mGridview.getEmptyView().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mGridview.getEmptyView() != null && mGridview.getEmptyView().getVisibility() == View.VISIBLE) {
                        mGridview.getEmptyView().setVisibility(View.GONE);
                    }
                }
                mBoughtAdapter.notifyDataSetChanged();
                // Fires only when a listener is set and the result has a non-null overdue list.
                // That list may still be empty.
                if (mOverdueListener != null && boughtListResult != null && boughtListResult.getPeriodAccountsOverdue() != null) {
                    mOverdueListener.onOverdues(boughtListResult.getPeriodAccountsOverdue());
                }
                break;
            // Errors also end the refresh and stop progress, just as MSG_ID_STOP_PROGRESS does.
            case MSG_ID_SHOW_ERROR:

                String error = (String) msg.obj;
                ToastFactory.showToast(IxleriaApp.getInstance(), error);
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullRefreshListView.onRefreshComplete();
                stopProgress();
                break;
            case MSG_ID_REFRESH_DOWNLOAD_STATUS:
                // Can arrive before any list has loaded, because onActivityCreated posts it first.
                if (mBoughtAdapter != null) {
                    mBoughtAdapter.setDownloadingList(mDownloadingProductList);
                    mBoughtAdapter.setDownloadedList(mDownloadedProductList);
                    mBoughtAdapter.notifyDataSetChanged();
                }
                break;

            default:
                String info = (String) msg.obj;
                ToastFactory.showToast(IxleriaApp.getInstance(), info);
                break;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout params from the XML are not applied.
        View v = inflater.inflate(R.layout.fragment_on_study, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreCommons = PreferencesCommons.getInstance(IxleriaApp.getInstance());
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnFreshListener);
        mGridview = mPullRefreshListView.getRefreshableView();
        mGridview.setOnItemClickListener(mItemClickListener);

        mDownloadFilter = new IntentFilter();
        mDownloadFilter.addAction("net.ixleria.koolearndownloadlib.downloadtask");
        mDownloadFilter.addAction("update_product_download_status");


        productIds = new ArrayList<>();
        mDownloadedProductList = new ArrayList<>();
        mProgressBar.setVisibility(View.GONE);
        // Cast to the host activity, which sidInvalid later uses to show its dialog.
        mActivityMain = (ActivityMain) getActivity();
    }


    /**
     * A course flagged isAppEnabled shows a toast saying the app does not yet support this course
     * type and pointing to the website. Otherwise, status 0 shows "invalid course" and status 2
     * shows "this course is suspended". Any other status, for example 1, opens the timetable. The
     * toasts go through MSG_ID_SHOW_ERROR, so they also reset pull mode and stop progress.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //前往日程表
            AdapterOnStudy.FakeBought fake = mBoughtAdapter.getItem(position);
            mBought = fake.getBought();

            if (mBought.isAppEnabled()) {
                myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "客户端暂不支持此类课程，请移步官网").sendToTarget();
            } else {
                if (mBought.getStatus() == 0) {
                    myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "无效课程").sendToTarget();
                } else if (mBought.getStatus() == 2) {
                    myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "此课程已休学").sendToTarget();
                } else {
                    goTimeTable();
                }
            }

        }
    };

    /**
     * Only pull-down does anything; pull-up is left empty.
     */
    private PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView> mOnFreshListener = new PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView>() {


        @Override
        public void onPullDownToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refreshView) {
            requestBoughtProductList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refreshView) {

        }
    };


    /**
     * Starts the activity from the host activity, so the result is delivered to the activity's
     * onActivityResult with REQUST_CODE_FROM_FRAGMENTTIMETABLE, not to this fragment.
     */
    private void goTimeTable() {
        Intent intent = new Intent();
        intent.putExtra("com.ixleria.android.pad.ui.mycourses.ActivityTimeTable.Bought", mBought);
        intent.setClass(getSherlockActivity(), ActivityTimeTable.class);
        getActivity().startActivityForResult(intent, Constant.REQUST_CODE_FROM_FRAGMENTTIMETABLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pulling stays off until the first load posts MSG_ID_STOP_PROGRESS, or an error, which
        // sets PULL_FROM_START again.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        myHandler.sendEmptyMessage(MSG_ID_REFRESH_DOWNLOAD_STATUS);
        // Only state 0 starts a load; any other state leaves the grid empty.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                // no network: load the cached course list from the database
                if (NetworkManager.searchNetworkType(IxleriaApp.getInstance()) == 0) {
                    // A load starts only for a logged-in user, in both branches.
                    if (Utility.isLogin()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mDbTask = new DBCacheTask();
                        // Runs on the thread pool executor, not the default serial one.
                        mDbTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }

                } else {
                    if (Utility.isLogin()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        requestBoughtProductList();
                    }
                }

                break;
        }
    }


    /**
     * Posts the session id with status "1". Code 0 caches the list, builds the adapter and posts
     * an update. Code 9708 shows a toast saying the session id has expired and asks the user to
     * log in again. Any other code changes nothing beyond the progress messages.
     */
    private void requestBoughtProductList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", mPreCommons.getSid());
        params.put("status", "1");
        NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("https://mobi.learnsite.example/product/get_user_course", params, null, new JSONInterpret() {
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
            public void interpret(String json) {
                // Gson throws on malformed JSON, and nothing here catches that.
                BoughtListResponse boughtListResponse = new Gson().fromJson(json, BoughtListResponse.class);
                if (boughtListResponse.getCode() == 0) {
                    // Saved before display, so the offline path in DBCacheTask shows the last
                    // successful response.
                    GreenDaoHelper.getInstance().saveBoughtList(boughtListResponse.getObj());
                    mBoughtAdapter = new AdapterOnStudy(getSherlockActivity(), boughtListResponse.getObj(), R.layout.view_group_header, R.layout.view_item_mycourse);
                    myHandler.obtainMessage(MSG_ID_UPDATE_LISTVIEW, boughtListResponse.getObj()).sendToTarget();
                } else if (boughtListResponse.getCode() == 9708) {
                    myHandler.obtainMessage(MSG_ID_SHOW_ERROR, "Sid已失效，请重新登陆").sendToTarget();
                }

            }

            @Override
            public void cancelProgress() {
                myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
            }

            @Override
            public void sidInvalid() {
                // Called directly rather than through the handler.
                mActivityMain.showSidInvaildDialog();
            }
        });
    }

    /**
     * Null-checked because the injected view may not exist yet.
     */
    private void showProgress() {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.progressiveStart();
        }

    }

    private void stopProgress() {
        if (mProgressBar != null) {
            mProgressBar.progressiveStop();
            // INVISIBLE keeps the bar's layout space, unlike the GONE set in onViewCreated.
            mProgressBar.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    protected void onLoginReceive(Context context, Intent intent) {
        // Runs with no login check because the login broadcast itself implies a session.
        requestBoughtProductList();
    }

    @Override
    protected void onLogoutReceive(Context context, Intent intent) {
        // Clears the grid with an empty item list and hides the empty view, so no "no courses"
        // placeholder shows after logout.
        if (mBoughtAdapter != null) {
            List<AdapterOnStudy.FakeBought> items = new ArrayList<AdapterOnStudy.FakeBought>();
            mBoughtAdapter.setItems(items);
            mBoughtAdapter.notifyDataSetChanged();
            if (mGridview.getEmptyView() != null && mGridview.getEmptyView().getVisibility() == View.VISIBLE) {
                mGridview.getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the cached list and builds the adapter in the background, then posts the update and
     * the progress stop in that order.
     */
    private class DBCacheTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
        }

        @Override
        protected Void doInBackground(Void... params) {
            boughtList = GreenDaoHelper.getInstance().getBoughtList();
            // Built off the main thread; the adapter is attached to the grid only in
            // onPostExecute.
            mBoughtAdapter = new AdapterOnStudy(getSherlockActivity(), boughtList, R.layout.view_group_header, R.layout.view_item_mycourse);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Set here and again when MSG_ID_UPDATE_LISTVIEW is handled. Both bind the same
            // instance.
            mGridview.setAdapter(mBoughtAdapter);
            myHandler.obtainMessage(MSG_ID_UPDATE_LISTVIEW, boughtList).sendToTarget();
            myHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
        }
    }


    /**
     * Returns true if any of the four enabled account lists is non-null and non-empty. For
     * example, all lists null gives count 0 and false. Only the period list holding 2 items gives
     * count 1 and true. Overdue accounts are not counted.
     */
    private boolean isHasCourse(BoughtList boughtList) {
        boolean hasCourse = false;
        int count = 0;
        if (boughtList != null) {
            if (boughtList.getAjkfAccountsEnabled() != null && boughtList.getAjkfAccountsEnabled().size() > 0) {
                count++;
            }
            if (boughtList.getPeriodAccountsEnabled() != null && boughtList.getPeriodAccountsEnabled().size() > 0) {
                count++;
            }
            if (boughtList.getYidongAccountsEnabled() != null && boughtList.getYidongAccountsEnabled().size() > 0) {
                count++;
            }
            if (boughtList.getDongbikaAccountsEnabled() != null && boughtList.getDongbikaAccountsEnabled().size() > 0) {
                count++;
            }
            if (count != 0) {
                hasCourse = true;
            }

        }

        return hasCourse;
    }
}
