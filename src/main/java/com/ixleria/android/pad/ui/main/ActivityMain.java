/*
 * Hosts the main screen: a left menu whose tab choices arrive in onItemSelected. That method hides
 * every known content fragment, then adds or shows the chosen one in R.id.main_content within one
 * transaction. Startup picks the first tab from login state, logs out users who stay offline too
 * long, and starts one-time cleanup and version checks. Login, logout and session-expiry handling
 * share mloginDialog, mSidInvaildDialog and the stored sid and user id. A ConnectivityReceiver,
 * bound in onResume and unbound in onDestroy, drops all download tasks when the network goes away
 * or, under the Wi-Fi-only setting, switches to mobile. Back presses exit only when two arrive
 * within two seconds.
 */
package com.ixleria.android.pad.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dramevel.snslib.login.LoginService;
import com.dramevel.snslib.util.AuthPlatFrom;
import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.lib.ChangeLogDialog;
import com.ixleria.android.pad.tools.CheckVersionUtil;
import com.ixleria.android.pad.tools.ConnectivityReceiver;
import com.ixleria.android.pad.tools.NetWorkUtils;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.common.KooDialog;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.downloadmgr.FragmentDownloadManager;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.login.KooLoginDialog;
import com.ixleria.android.pad.ui.mycourses.FragmentOnStudy;
import com.ixleria.android.pad.ui.personal.FragmentPersonCommon;
import com.ixleria.android.pad.ui.searchcourse.FragmentSearchCourse;
import com.ixleria.android.pad.ui.settings.FragmentSettingBase;
import com.ixleria.android.pad.ui.task.DeleteDataTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.koolearnvideolib.preference.VideoLibSharedPreferences;
import net.ixleria.koolearnvideolib.webserver.DownloadNativeSoHelp;

import roboguice.inject.ContentView;
import roboguice.inject.InjectFragment;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_main)
public class ActivityMain extends ActivityBase implements TabListener, KooDialog.OnButtonClickListener, ConnectivityReceiver.OnNetworkAvailableListener
{
    
    @InjectFragment(R.id.leftMenu)
    private FragmentLeftMenu mMenu;
    
    @InjectView(R.id.menu_btn_my_course)
    private LinearLayout mBtn_my_course;
    
    private FragmentBase mFragmentMyCourse;
    
    private FragmentPersonCommon mFragmentPersonInfo;
    
    private FragmentDownloadManager mFragmentDownloadMgr;
    
    private FragmentBase mFragmentSetting;
    
    private FragmentBase mFragmentHelp;
    
    private KooDialog mSidInvaildDialog;
    
    private ConnectivityReceiver mConnectReceiver;
    
    private KooLoginDialog mloginDialog;
    
    private AuthPlatFrom param;//授权参数对象
    
    @InjectView(R.id.menu_person_info)
    private RelativeLayout mBtn_person_info;
    
    private LoginService loginService;
    
    private PreferencesCommons mPreferencesCommons;
    
    /**
     * Time in ms of the last back press that showed the exit toast. Zero means none yet, so the
     * first press only shows the toast.
     */
    private long exitTime = 0;
    
    private int older_select_id;
    
    private String old_userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VideoLibSharedPreferences.setChangePlayer(this, false);
        mPreferencesCommons = PreferencesCommons.getInstance(this);
        old_userId=mPreferencesCommons.getUserId();
        // Runs only while the stored flag says old data has not been deleted yet.
        if(!mPreferencesCommons.getHasDeleteOldData()){
        	deleteOldData();
        }
        // Logged-in users open on their courses and get the offline-time check. Others open on
        // person info, where onItemSelected shows the login dialog to users who are not logged in.
        if (Utility.isLogin())
        {
            mMenu.setTabChange(R.id.menu_btn_my_course);
            isOffLineTimeOut();
        }
        else
        {
            mMenu.setTabChange(R.id.menu_person_info);
        }
        // An empty stored root falls back to the cache path, so later downloads have a directory.
        if (TextUtils.isEmpty(mPreferencesCommons.getDownloadRoot()))
        {
            mPreferencesCommons.saveDownloadRoot(FileManager.getCachePath());
        }
        new DownloadNativeSoHelp(this).startCheck();
        CheckVersionUtil.checkVersion(mContext);
        // Created up front, before its tab is ever opened, so the network callbacks find it
        // non-null. onItemSelected then adds it on first selection through the !isAdded branch.
        mFragmentDownloadMgr = new FragmentDownloadManager();
        mConnectReceiver = new ConnectivityReceiver(this);
        mConnectReceiver.setOnNetworkAvailableListener(this);
    }

    @Override
    public void onItemSelected(int itemId)
    {
        // Every known fragment is hidden first, so only the one chosen below stays visible after
        // the single commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        older_select_id=itemId;
        switch (itemId)
        {
            case R.id.menu_person_info:
                if (mFragmentPersonInfo == null)
                {
                    mFragmentPersonInfo = new FragmentPersonCommon();
                    transaction.add(R.id.main_content, mFragmentPersonInfo);

                }
                else if (!mFragmentPersonInfo.isAdded())
                {
                    transaction.add(R.id.main_content, mFragmentPersonInfo);
                }
                transaction.show(mFragmentPersonInfo);
                // The person tab is shown even when logged out; the login dialog is then raised
                // over it.
                if (!Utility.isLogin())
                {
                    showLoginDialog();
                }
                break;
            case R.id.menu_btn_my_course:
                if (mFragmentMyCourse == null)
                {
                    mFragmentMyCourse = new FragmentOnStudy();
                    transaction.add(R.id.main_content, mFragmentMyCourse);
                    // A fragment that was just added is visible by default, so the show call is
                    // skipped on first creation.
                    break;
                }
                else if (!mFragmentMyCourse.isAdded())
                {
                    transaction.add(R.id.main_content, mFragmentMyCourse);
                }
                transaction.show(mFragmentMyCourse);
                break;
            case R.id.menu_btn_download_manager:
                // Opening downloads clears the menu badge.
                mMenu.hideBadgeView();
                if (mFragmentDownloadMgr == null)
                {
                    mFragmentDownloadMgr = new FragmentDownloadManager();
                    transaction.add(R.id.main_content, mFragmentDownloadMgr);
                    break;
                }
                else if (!mFragmentDownloadMgr.isAdded())
                {
                    transaction.add(R.id.main_content, mFragmentDownloadMgr);
                }
                transaction.show(mFragmentDownloadMgr);
                break;
            case R.id.menu_btn_setting:
                if (mFragmentSetting == null)
                {
                    mFragmentSetting = new FragmentSettingBase();
                    transaction.add(R.id.main_content, mFragmentSetting);
                    break;
                }
                else if (!mFragmentSetting.isAdded())
                {
                    transaction.add(R.id.main_content, mFragmentSetting);
                }
                transaction.show(mFragmentSetting);
                break;
            case R.id.menu_btn_help:
                if (mFragmentHelp == null)
                {
                    mFragmentHelp = new FragmentHelp();
                    transaction.add(R.id.main_content, mFragmentHelp);
                    break;
                }
                else if (!mFragmentHelp.isAdded())
                {
                    transaction.add(R.id.main_content, mFragmentHelp);
                }
                transaction.show(mFragmentHelp);
                break;
        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity state has
        // been saved, at the cost of that change being lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A REQUST_CODE_LOGIN result of OK means login finished, so courses are opened.
        if (requestCode == Constant.REQUST_CODE_LOGIN)
        {
            if (resultCode == RESULT_OK)
            {
                mMenu.setTabChange(R.id.menu_btn_my_course);
            }
        }
        else if (requestCode == Constant.REQUST_CODE_FROM_FRAGMENTTIMETABLE)
        {
            // From the timetable screen, OK switches to downloads and an invalid session shows the
            // re-login prompt. RESULT_CODE_OVER_OFFLINE logs the user out.
            if (resultCode == RESULT_OK)
            {
                mMenu.setTabChange(R.id.menu_btn_download_manager);
            }
            else if (resultCode == Constant.RESULT_CODE_SID_INVAILD)
            {
                showSidInvaildDialog();
            }
            else if (resultCode == Constant.RESULT_CODE_OVER_OFFLINE)
            {
                loginout();
            }
        }
        else if (requestCode == 11101)
        {
            // Results for request 11101 go to the login dialog while it is showing. Otherwise they
            // go to the person-info fragment if it exists, and are dropped if it does not.
            if(mloginDialog!=null&&mloginDialog.isVisible()){
            	mloginDialog.onResult(requestCode, resultCode, data);
            }else{
            	if (mFragmentPersonInfo != null) 
            	{
                    mFragmentPersonInfo.onResult(requestCode, resultCode, data);
               }
            }

        }
    }

    @Override
    public void onResume()
    {
        if (!Utility.isLogin())
        {}
        mConnectReceiver.bind(this);
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // This is null only if onCreate never reached the receiver's creation.
        if (mConnectReceiver != null)
        {
            mConnectReceiver.unbind(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleMsg(Message msg)
    {}

    private void showChangeLog()
    {
        ChangeLogDialog changeLogDialog = new ChangeLogDialog(this);
        changeLogDialog.setStyle(
                "h1 { margin-left: 10px; font-size: 12pt; color: #006b9a; margin-bottom: 0px;}li { margin-left: 0px; font-size: 12pt; padding-top: 10px; }ul { padding-left: 30px; margin-top: 0px; }.summary { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; clear: left; }.date { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; }");
        changeLogDialog.show();
    }

    private void hideFragments(FragmentTransaction transaction)
    {
        if (mFragmentMyCourse != null)
        {
            transaction.hide(mFragmentMyCourse);
        }
        if (mFragmentPersonInfo != null)
        {
            transaction.hide(mFragmentPersonInfo);
        }
        if (mFragmentDownloadMgr != null)
        {
            transaction.hide(mFragmentDownloadMgr);
        }
        if (mFragmentSetting != null)
        {
            transaction.hide(mFragmentSetting);
        }
        if (mFragmentHelp != null)
        {
            transaction.hide(mFragmentHelp);
        }
    }

    public void exitApp(){
        // Example: a first press at t=10000 ms finds 10000 - 0 > 2000, so it shows the toast and
        // stores 10000. A second press at 11500 finds 1500, which is not over 2000, so it
        // broadcasts the exit action and exits. A second press at 12500 instead would show the
        // toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastFactory.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
        } else {
                Intent intent = new Intent();
                intent.setAction("com.ixleria.android.pad.ui.interfaces.ActivityBase.exit_app");
                // The broadcast is sent before exit() kills the process.
                sendBroadcast(intent);
                exit();
        }
    }
    
    private void exit() {
        // Image caches are wiped only when the stored preference asks for it.
        if (mPreferencesCommons.getExitAppClearImageStatus()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        // Starting the home screen puts the app in the background before finish and the process
        // kill end it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
    public void onBackPressed() {
            exitApp();
    }

    public void setHeadImage(Bitmap bitmap)
    {
        mMenu.setAvatar(bitmap);
    }

    public void positionToSearchCourse()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // Each call hides the tab fragments and then adds a new search fragment instance into the
        // same container.
        transaction.add(R.id.main_content, FragmentSearchCourse.newInstance()).commitAllowingStateLoss();
    }

    public void showMycourse()
    {
        mMenu.setTabChange(R.id.menu_btn_my_course);
    }

    /**
     * A dialog that is still added stays as it is; a dismissed one is replaced, because
     * support-v4 19.1 keeps a removed fragment's destroyed child fragment manager.
     */
    public void showLoginDialog()
    {
        if (mloginDialog == null || !mloginDialog.isAdded())
        {
            mloginDialog = new KooLoginDialog();
            mloginDialog.show(getSupportFragmentManager(), "login");
        }
    }

    public void loginout()
    {
        // Logout broadcasts the success action, then clears the sid and user id, then asks for a
        // new login.
        Intent intent = new Intent();
        intent.setAction("com.ixleria.android.pad.logout.success");
        sendBroadcast(intent);
        mPreferencesCommons.cleanSid();
        mPreferencesCommons.cleanUserId();
        showLoginDialog();
    }
    
    public void showSidInvaildDialog()
    {
        // The prompt is built once and reused; its confirm button leads to loginout through
        // onConfirm.
        if (mSidInvaildDialog == null)
        {
            mSidInvaildDialog = KooDialog.getInstance(getString(R.string.sid_invalid_content), "", "重新登录", "提示");
            mSidInvaildDialog.setOnButtonClickListener(this);
        }
        mSidInvaildDialog.show(getSupportFragmentManager(), "sid");
    }

    @Override
    public void onCancel(String flag)
    {}

    @Override
    public void onConfirm(String flag)
    {
        // Only the session prompt's flag triggers logout; any other flag does nothing.
        if ("sid".equals(flag))
        {
            loginout();
        }
    }

    private void isOffLineTimeOut()
    {
        // Read before any write below, so the comparison uses the stamp from the previous run.
        long oldtime = PreferencesCommons.getInstance(this).getRecordOfflineTime();
        // Online runs only refresh the stamp, so the offline span counts from the last check made
        // with a connection.
        if (NetWorkUtils.isNetConnect())
        {
            PreferencesCommons.getInstance(this).saveRecordOfflineTime(System.currentTimeMillis());
        }
        else
        {
            long time = System.currentTimeMillis();
            // Zero means no stamp yet, so counting starts now instead of logging out.
            if (oldtime == 0)
            {
                PreferencesCommons.getInstance(this).saveRecordOfflineTime(System.currentTimeMillis());
            }
            // logged out after seven days offline
            else if (time - oldtime >= 604800000L)
            {
                // Example: a stamp of 1,000,000,000,000 and a now of 1,000,700,000,000 differ by
                // 700,000,000 ms, which is over the limit, so the stamp resets and the user is
                // logged out.
                PreferencesCommons.getInstance(this).saveRecordOfflineTime(System.currentTimeMillis());
                loginout();
            }
        }
    }

    @Override
    public void onNetworkChangeToMobile()
    {
        if (mFragmentDownloadMgr != null)
        {
            // Switching to mobile drops all tasks only when the download-under-Wi-Fi setting is
            // on; otherwise downloads continue.
            if (mPreferencesCommons.getDownloadUnderWifiStatus())
            {
                IxleriaDownloadLibTaskManager.getInstance().removeAllTask();
            }
        }
    }

    @Override
    public void onNetworkUnavailable()
    {
        if (mFragmentDownloadMgr != null)
        {
            // Losing the network drops all tasks regardless of that setting.
            IxleriaDownloadLibTaskManager.getInstance().removeAllTask();
        }
    }
    
    private void deleteOldData(){
    	// The task is given the application instance rather than this activity as its context.
    	DeleteDataTask task=new DeleteDataTask(IxleriaApp.getInstance());
    	task.execute(new Integer[]{Integer.valueOf(1000)});
    }
}
