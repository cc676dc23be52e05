/*
 * Shows the user's downloaded and downloading course units as an expandable list grouped by
 * product, with bulk start, stop and delete controls. Once the view exists, a background read
 * fills mProducts, and onReadComplete then builds the adapter that every button and callback works
 * on. A broadcast receiver, registered in onActivityCreated and removed in onDestroy, reacts to
 * login, logout, newly added downloads and progress reports from the download library, updating
 * both the database and the list rows. Long-running actions run as tasks that call back through
 * the listener methods here, and each is bracketed by handler messages 102 before and 103 after.
 */
package com.ixleria.android.pad.ui.downloadmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.DownloadProduct;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.tools.NetWorkUtils;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.adapter.AdapterDownloadManager;
import com.ixleria.android.pad.ui.common.MyLogDebug;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.task.AllStartDownloadTask;
import com.ixleria.android.pad.ui.task.DeleteDownloadTask;
import com.ixleria.android.pad.ui.task.ReadDownloadingTask;
import com.ixleria.android.pad.ui.task.StopAllDownloadTask;
import com.ixleria.android.pad.ui.task.listener.OnDownloadButtonListener;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.BROADCASTRESULTLIB;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.EnvironmentUtil;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

public class FragmentDownloadManager extends FragmentBase implements View.OnClickListener, ReadDownloadingTask.ReadDBCompleteListener, OnDownloadButtonListener {
    @InjectView(R.id.download_manager_btn_delete)
    Button mBtn_delete;//删除按钮
    @InjectView(R.id.layout_delete_btn_all_select)
    Button mBtn_all_select;//全选按钮
    @InjectView(R.id.layout_delete_btn_confirm_delete)
    Button mBtn_confirm_delete;//确定删除按钮
    @InjectView(R.id.layout_delete_btn_complete)
    TextView mBtn_delete_complete;//完成按钮
    @InjectView(R.id.download_manager_btn_all_start)
    Button mBtn_all_start;//全部开始
    @InjectView(R.id.download_manager_btn_all_stop)
    Button mBtn_all_pause;//全部停止按钮
    @InjectView(R.id.download_manager_expand_list)
    ExpandableListView mExpandListView;
    @InjectView(R.id.download_manager_use_capity_text)
    TextView mUse_capity_text;
    @InjectView(R.id.download_manager_left_capity_text)
    TextView mleft_capity_text;
    @InjectView(R.id.download_manager_layout_normal)
    RelativeLayout mNormal_title;
    @InjectView(R.id.download_manager_layout_delete)
    RelativeLayout mDelete_title;
    @InjectView(R.id.layout_null)
    View mEmpty_view;
    @InjectView(R.id.bar_loading)
    SmoothProgressBar mBar;
    /**
     * Stays null until the first database read completes, so handlers that need it return early
     * before then.
     */
    private AdapterDownloadManager mAdapterDownloadManager;
    /**
     * Shared with the read task, which fills it, and with the adapter, which displays it;
     * addDownloadProduct, logout and failure handling change it in place.
     */
    private List<DownloadProduct> mProducts;
    /**
     * Kept so onDestroy can unregister the same instance that registerRefreshBroadcast registered.
     */
    private DowlondRefreshReceiver mRefreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_manager, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtn_all_start.setOnClickListener(this);
        mBtn_delete.setOnClickListener(this);
        mBtn_all_select.setOnClickListener(this);
        mBtn_confirm_delete.setOnClickListener(this);
        mBtn_delete_complete.setOnClickListener(this);
        mBtn_all_pause.setOnClickListener(this);
        // The list must exist before the read task gets it, because the task fills this same
        // instance and onReadComplete then hands it to the adapter.
        mProducts = new ArrayList<>();
        // With no login nothing is read and the adapter stays null; the login-success broadcast
        // triggers the read later.
        if (Utility.isLogin()){
            ReadDownloadingTask task = new ReadDownloadingTask(mProducts, getActivity());
            task.setReadDBCompleteListener(this);
            task.execute();
        }
        mBar.setVisibility(View.GONE);
        mUse_capity_text.setText(EnvironmentUtil.getSDUsedSizeForString());
        mleft_capity_text.setText(EnvironmentUtil.getSDFreeSizeForString());
    }

    @Override
    public void onHandle(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_manager_btn_all_start:
                // Before the first read finishes there are no units to start.
                if (mAdapterDownloadManager == null) {
                    break;
                }
                if (NetWorkUtils.isNetConnect()) {
                    // When the wifi-only preference is on, a connection of any other type only
                    // shows a toast; when it is off, any connected network is accepted.
                    if (mPreferencesCommons.getDownloadUnderWifiStatus()) {
                        if (NetWorkUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
                            myHandler.sendEmptyMessage(102);
                            AllStartDownloadTask alltask = new AllStartDownloadTask(mAdapterDownloadManager.getAll_units(), getActivity());
                            alltask.setOnStartAllDownloadCompleteListener(this);
                            alltask.execute();
                        } else {
                            showToast(TOASTTYPE.NORMAL, "请在连接wifi情况下下载或者更改设置允许在非wifi下下载");
                        }
                    } else {
                        myHandler.sendEmptyMessage(102);
                        AllStartDownloadTask alltask = new AllStartDownloadTask(mAdapterDownloadManager.getAll_units(), getActivity());
                        alltask.setOnStartAllDownloadCompleteListener(this);
                        alltask.execute();
                    }
                } else {
                    showToast(TOASTTYPE.NORMAL, "请检测您的网络连接");
                }
                break;
            case R.id.download_manager_btn_all_stop:
                stopAllDownloading();
                break;
            case R.id.download_manager_btn_delete:
                if (mAdapterDownloadManager == null) {
                    break;
                }
                mNormal_title.setVisibility(View.GONE);
                mDelete_title.setVisibility(View.VISIBLE);
                mAdapterDownloadManager.setIs_select_mode(true);
                mAdapterDownloadManager.notifyDataSetChanged();
                break;
            case R.id.layout_delete_btn_all_select:
                // Toggles the flag; the adapter reads it when the list is redrawn by
                // notifyDataSetChanged.
                if (mAdapterDownloadManager.is_select_all()) {
                    mAdapterDownloadManager.setIs_select_all(false);
                } else {
                    mAdapterDownloadManager.setIs_select_all(true);
                }
                mAdapterDownloadManager.notifyDataSetChanged();
                break;
            case R.id.layout_delete_btn_confirm_delete:
                myHandler.sendEmptyMessage(102);
                // Only the units the adapter has collected as marked for deletion are passed; the
                // delete layout is closed in onDeleteDownloadComplete.
                DeleteDownloadTask task = new DeleteDownloadTask(mAdapterDownloadManager.getAll_deletes(), getActivity());
                task.setOnDownloadButtonListener(this);
                task.execute();
                break;
            case R.id.layout_delete_btn_complete:
                closeDeleteLayout();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭删除布局
     */
    private void closeDeleteLayout() {
        mNormal_title.setVisibility(View.VISIBLE);
        mDelete_title.setVisibility(View.GONE);
        mAdapterDownloadManager.setIs_select_mode(false);
        mAdapterDownloadManager.setIs_select_all(false);
        mAdapterDownloadManager.notifyDataSetChanged();
    }

    private void stopAllDownloading() {
        if (mAdapterDownloadManager == null) {
            return;
        }
        myHandler.sendEmptyMessage(102);
        // The true flag marks a user stop, so onStopAllComplete pauses units instead of clearing
        // the list as it does on logout.
        StopAllDownloadTask task = new StopAllDownloadTask(mAdapterDownloadManager.getAll_units(), getActivity(), true);
        task.setOnDownloadButtonListener(this);
        task.execute();
    }

    @Override
    public void onReadComplete() {
        // A fresh adapter is built on every read, including the re-read after login, and replaces
        // any earlier one.
        mAdapterDownloadManager = new AdapterDownloadManager(mProducts, getActivity());
        mExpandListView.setAdapter(mAdapterDownloadManager);
        // Every group is expanded so each unit is visible without tapping its product.
        for (int i = 0; i < mProducts.size(); i++) {
            mExpandListView.expandGroup(i);
        }
        if  (mProducts.size() <=0) {
            mEmpty_view.setVisibility(View.VISIBLE);
        } else {
            mEmpty_view.setVisibility(View.GONE);
        }
        // The fragment receives per-item start and pause requests from the adapter through
        // OnDownloadButtonListener.
        mAdapterDownloadManager.setmOnchildClick(this);
        mAdapterDownloadManager.notifyDataSetChanged();
        // Stops the loading bar in case it is still showing when the read finishes.
        mBar.progressiveStop();
        mBar.setVisibility(View.GONE);
    }

    /**
     * 注册更新ui界面
     */
    private void registerRefreshBroadcast() {
        mRefreshReceiver = new DowlondRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        // Progress reports from the download library, session changes, newly added downloads and
        // status updates all arrive at this single receiver.
        filter.addAction("net.ixleria.koolearndownloadlib.downloadtask");
        filter.addAction("com.ixleria.android.pad.login.success");
        filter.addAction("com.ixleria.android.pad.logout.success");
        filter.addAction("com.ixleria.android.pad.add.download");
        filter.addAction("update_product_download_status");
        // From TIRAMISU on, a receiver registered at runtime must state whether it is exported; as
        // not exported it only gets broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mRefreshReceiver, filter);
        }
    }

    private class DowlondRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action_name = intent.getAction();
            MyLogDebug.i(action_name);
            // On logout any units still listed are stopped with the false flag, which makes
            // onStopAllComplete or onfail clear the list.
            if (action_name.equals("com.ixleria.android.pad.logout.success")) {
                if (mAdapterDownloadManager != null && mAdapterDownloadManager.getAll_units().size()>0){
                    StopAllDownloadTask task = new StopAllDownloadTask(mAdapterDownloadManager.getAll_units(), context, false);
                    task.setOnDownloadButtonListener(FragmentDownloadManager.this);
                    task.execute();
                }
            } else if (action_name.equals("com.ixleria.android.pad.login.success")) {
                // Repeated login broadcasts would otherwise start several reads that append the
                // same rows to mProducts more than once.
                if (mProducts.size()==0) {//避免登陆广播收到多次通知
                    ReadDownloadingTask task = new ReadDownloadingTask(mProducts, getActivity());
                    task.setReadDBCompleteListener(FragmentDownloadManager.this);
                    task.execute();
                }
            }
            if (action_name.equals("com.ixleria.android.pad.add.download")) {
                // A new download means the list is no longer empty.
                if (mEmpty_view.getVisibility() == View.VISIBLE) {
                    mEmpty_view.setVisibility(View.GONE);
                }
                DownloadProduct product = (DownloadProduct) intent.getSerializableExtra("download_product");
                addDownloadProduct(product);
            }
            else if (action_name.equals("net.ixleria.koolearndownloadlib.downloadtask")) {
                // state_flag tells what happened, defaulting to DEFAULT when absent, and
                // content_flag carries the unit it concerns, identified by its knowledge id as a
                // long.
                final int resultMsg = intent.getIntExtra("state_flag", BROADCASTRESULTLIB.DEFAULT.value);
                final IxleriaKnowledgeUpdateLibBean bean = (IxleriaKnowledgeUpdateLibBean) intent.getSerializableExtra("content_flag");
                if (resultMsg == BROADCASTRESULTLIB.FINISH.value) {//下载完成
                    // The stored count of running tasks drops by one per finished download, but
                    // never below zero.
                    int size = mPreferencesCommons.getDownloadTaskCount();
                    if (size > 0) {
                        mPreferencesCommons.saveDownloadTaskCount(--size);
                    }
                    // Status value 2 is written to the unit's database row under the current
                    // download root.
                    GreenDaoHelper.getInstance().updateCourseUnitDownloadStatus(Long.valueOf(bean.getKnowledge_id()), 2
                            , PreferencesCommons.getInstance(getActivity()).getDownloadRoot());
                }
                // The knowledge type reported with this state is saved to the unit's database row.
                if (resultMsg == BROADCASTRESULTLIB.DOWNLOADKEY_SUSS.value) {
                    GreenDaoHelper.getInstance().updateCourseUnitKnowledgeType(Long.valueOf(bean.getKnowledge_id()), Integer.valueOf(bean.getKnowledge_type())
                            , PreferencesCommons.getInstance(getActivity()).getDownloadRoot());
                }
                // The row update is posted to the UI thread and skipped if the list has not been
                // built yet.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapterDownloadManager != null) {
                            mAdapterDownloadManager.updateDownloadItemView(Long.valueOf(bean.getKnowledge_id())
                                    , bean.getDownloadState(), bean.getAllprogressNums(), bean.getProgressCurrent());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here, and not in onViewCreated, so it pairs with the unregister in onDestroy.
        registerRefreshBroadcast();
    }

    @Override
    public void onDestroy() {
        // A null receiver means it was never registered, and unregistering it would throw.
        if (mRefreshReceiver!=null) {
            this.getActivity().unregisterReceiver(mRefreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void startDownload(Green_CourseUnit unit) {
        startDownloadUnit(unit);
    }

    @Override
    public void pauseDownload(Green_CourseUnit unit) {
        // Only loading or waiting units can be paused; for any other state this does nothing.
        if (unit.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value
                || unit.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.WAIT.value) {
            IxleriaKnowledgeUpdateLibBean kkdb = new IxleriaKnowledgeUpdateLibBean();
            kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
            kkdb.setKnowledge_name(unit.getCu_name());
            // The in-memory unit is marked paused before the library is told, so the row shows the
            // new state when it is next drawn.
            unit.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.PAUSE.value);
            IxleriaDownloadLibTaskManager.getInstance().pauseCurrentTask(getActivity(), kkdb);
        }
    }

    @Override
    public void onStopAllComplete(List<Green_CourseUnit> units, boolean is_login) {
        // After a user stop, every unit is marked paused; after a logout, the products are cleared
        // and the adapter's flat unit list is rebuilt from the now-empty list.
        if (is_login) {
            for (Green_CourseUnit unit : units) {
                unit.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.PAUSE.value);
            }
        } else {//在logout时先清空mAdapterDownloadManager 相关数据
            mProducts.clear();
            mAdapterDownloadManager.initAllUnits();
            mEmpty_view.setVisibility(View.VISIBLE);
        }

        mAdapterDownloadManager.notifyDataSetChanged();
        myHandler.sendEmptyMessage(103);
    }

    @Override
    public void onfail(String message, boolean is_login) {
        // On a user action the message is shown as a toast and the list is kept; on logout the
        // list is emptied anyway so one account's downloads do not stay visible.
        if (is_login) {
            showToast(TOASTTYPE.NORMAL, message);
            if (mProducts.size() == 0){
                mEmpty_view.setVisibility(View.VISIBLE);
            }
        } else {
            mProducts.clear();
            mEmpty_view.setVisibility(View.VISIBLE);
            mAdapterDownloadManager.notifyDataSetChanged();
        }
        myHandler.sendEmptyMessage(103);
    }

    @Override
    public void showEmpty() {
        // Posted through the handler so a task can call this from a background thread.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                mEmpty_view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStartAllComplete() {
        myHandler.sendEmptyMessage(103);
    }

    @Override
    public void onDeleteDownloadComplete() {
        myHandler.sendEmptyMessage(103);
        // The adapter removes the deleted items before delete mode is closed and the selection
        // flags are reset.
        mAdapterDownloadManager.deletefinish();
        closeDeleteLayout();
    }

    /**
     * Merges the new product into the list: if a product with the same account id already exists,
     * its units are appended to it, otherwise the product is added. For example, with products for
     * accounts 5 and 7, an incoming product for 7 with 2 units extends 7's units and the list
     * stays at 2; one for 9 makes it 3.
     */
    private void addDownloadProduct(DownloadProduct product) {//此处更新时，登陆其他账号下载其他商品则会去添加
        if (mAdapterDownloadManager == null) {
            return;
        }
        if (mProducts.size() != 0) {
            int count = 0;
            for (DownloadProduct mdownload : mProducts) {
                if (mdownload.getAccout_id() == product.getAccout_id()) {
                    mdownload.getDownload_units().addAll(product.getDownload_units());
                    count++;
                    break;
                }
            }
            if (count == 0) {
                mProducts.add(product);
            }
        } else {
            mProducts.add(product);
        }
        // The adapter's flat unit list is rebuilt before the redraw so bulk actions include the
        // new units.
        mAdapterDownloadManager.initAllUnits();
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapterDownloadManager.notifyDataSetChanged();
            }
        });
    }

    /**
     * 对单项的开始下载进行处理
     */
    private void startDownloadUnit(Green_CourseUnit unit) {
        if (NetWorkUtils.isNetConnect()) {
            if (mPreferencesCommons.getDownloadUnderWifiStatus()) {
                if (NetWorkUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
                    initKKdb(unit);
                } else {
                    // Message 103 is sent only in the non-wifi branch; the offline branch just
                    // shows a toast.
                    myHandler.sendEmptyMessage(103);
                    showToast(TOASTTYPE.NORMAL, "请在连接wifi情况下下载或者更改设置允许在非wifi下下载");
                }
            } else {
                initKKdb(unit);
            }
        } else {
            showToast(TOASTTYPE.NORMAL, "请检测您的网络连接");
        }
    }

    /**
     * 初始化KKdb
     */
    private void initKKdb(Green_CourseUnit unit) {
        IxleriaKnowledgeUpdateLibBean kkdb = new IxleriaKnowledgeUpdateLibBean();
        // The unit's download-list row supplies the service id, status and account id used below.
        DownloadList downloadList = GreenDaoHelper.getInstance().queryDownloadList(unit.getCu_id(), mPreferencesCommons.getDownloadRoot());
        kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
        kkdb.setKnowledge_name(unit.getCu_name());
        // The service id is used as both the parent id and the service id.
        kkdb.setParentId(String.valueOf(downloadList.getService_id()));
        kkdb.setKnowledge_type(String.valueOf(downloadList.getDownload_status()));
        kkdb.setProgressCurrent(unit.getProgressCurrent());
        kkdb.setAllprogressNums(unit.getAllProgressNums());
        kkdb.setService_id(String.valueOf(downloadList.getService_id()));
        // The video address is built from the session id, the unit's record id and the account
        // that owns the download.
        kkdb.setKnowledge_url(NetworkManager.getInstance(IxleriaApp.getInstance()).generateVedioPath(
                "http://mobi.edu-portal.example/product/play_video", String.valueOf(unit.getCu_id())
                , mPreferencesCommons.getSid(), String.valueOf(unit.getRecordId()), String.valueOf(downloadList.getAccount_id())));
        IxleriaDownloadLibTaskManager.getInstance().addDownloadTask(getActivity(), kkdb,mPreferencesCommons.getDownloadRoot());

    }
}
