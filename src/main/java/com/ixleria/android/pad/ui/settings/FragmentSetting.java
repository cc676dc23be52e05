/*
 * Builds the settings pane: three switches backed by preference storage, a row that opens the
 * download-path pane through the parent FragmentSettingBase, and a row that asks a server for the
 * latest version. Turning either Wi-Fi switch off does not save at once; it shows a cached
 * KooDialog whose tag is compared as the flag in onCancel or onConfirm, which either sets the
 * switch back on or saves false. The version check posts the stored sid, parses the reply, and for
 * one status shows an update dialog whose flag leads onCancel to start UpdateService with the
 * parsed UpdateInfo. init runs from onViewCreated and casts the parent fragment, so this pane must
 * be hosted by FragmentSettingBase.
 */
package com.ixleria.android.pad.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.UpdateInfo;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.common.KooDialog;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityMain;
import com.ixleria.android.pad.ui.update.UpdateService;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.ui.widget.SlipButton;

import roboguice.inject.InjectView;

/**
 * Settings screen shown inside FragmentSettingBase (and first in ActivitySettings); the store path
 * needs FragmentSettingBase as the parent and an invalid sid needs ActivityMain as the activity.
 */
public class FragmentSetting extends FragmentBase implements View.OnClickListener, KooDialog.OnButtonClickListener {

    @InjectView(R.id.setting_wifi_play_slip)
    SlipButton mUnderWifi_play_slip;
    @InjectView(R.id.setting_wifi_download_slip)
    SlipButton mUnderWifi_download_slip;
    @InjectView(R.id.setting_download_path_layout)
    RelativeLayout mSelect_download_path_layout;
    @InjectView(R.id.setting_clear_cache_slip)
    SlipButton mExit_clear_cache_sip;

    @InjectView(R.id.setting_checkout_layout)
    RelativeLayout mCheckUpdateLayout;
    @InjectView(R.id.setting_curr_version)
    TextView mTextVersion;

    private FragmentSettingBase mParentFragment;

    private HashMap<String, String> mChannelMap = new HashMap<String, String>();

    /**
     * Each string serves both as the tag given to a Wi-Fi dialog's show and as the flag matched in
     * onCancel and onConfirm; changing one use without the other leaves that dialog's buttons
     * doing nothing.
     */
    private static String UNDER_PLAY_WIFI_STATUS = "wifi_play_status";
    private static String UNDER_DOWNLOAD_WIFI_STATUS = "wifi_download_status";
    /**
     * Created on first use and reused on every later show, so each dialog gets its listener once.
     */
    private KooDialog mPlay_tip_dialog;
    private KooDialog mDownload_tip_dialog;

    private KooDialog dialog ;

    /**
     * Set by the last version check that got code 0, and read by onCancel when the "update" flag
     * arrives; null until then.
     */
    private UpdateInfo updateInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        View mRootView = inflater.inflate(R.layout.fragment_setting, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init reads the injected views, so it comes after super.onViewCreated.
        init();
    }

    private void fillChannelMap() {
        //channelMap
        mChannelMap.put("000001","google mark 专用版 ");
        mChannelMap.put("000002","三星市场专用版");
        mChannelMap.put("000003","360市场专用版");
        mChannelMap.put("000004","91专用版");
        mChannelMap.put("000005","安卓市场");
        mChannelMap.put("000006","应用汇");
        mChannelMap.put("000007","机锋");
        mChannelMap.put("000008","安智市场");
        mChannelMap.put("000009","百度市场");
        mChannelMap.put("000010","腾讯应用");
        mChannelMap.put("000011","网易应用");
        mChannelMap.put("000012","小米市场");
        mChannelMap.put("000014","联想乐商店");
        mChannelMap.put("000015","豌豆荚");
        mChannelMap.put("000017","酷传");
        mChannelMap.put("000000","demoapp官方版");

    }

    private void init() {
        // A parent of another type throws ClassCastException here; a null parent leaves the field
        // null until the download-path row is clicked.
        mParentFragment = (FragmentSettingBase) getParentFragment();
        mUnderWifi_play_slip.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean checkState) {
                // Switching off only asks: false is saved in onConfirm, and onCancel sets the
                // switch back on. Switching on is saved at once.
                if(!checkState) {
                    showPlayTipDialog(0);
                } else {
                    mPreferencesCommons.savePlayUnderWifiStatus(checkState);
                }
            }
        });
        // A stored true checks the switch; a stored false leaves the state the layout gives it.
        if(mPreferencesCommons.getPlayUnderWifiStatus()) {
            mUnderWifi_play_slip.setChecked(true);
        }
        if(mPreferencesCommons.getDownloadUnderWifiStatus()) {
            mUnderWifi_download_slip.setChecked(true);
        }
        mUnderWifi_download_slip.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean checkState) {
                if(!checkState) {
                    // The download switch shares showPlayTipDialog; passing 1 selects the download
                    // text and tag.
                    showPlayTipDialog(1);
                } else {
                    mPreferencesCommons.saveDownloadUnderWifiStatus(checkState);
                }

            }
        });
        mSelect_download_path_layout.setOnClickListener(this);
        if(mPreferencesCommons.getExitAppClearImageStatus()) {
            mExit_clear_cache_sip.setChecked(true);
        }
        // The clear-cache switch saves every change directly, with no confirmation.
        mExit_clear_cache_sip.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean checkState) {
                mPreferencesCommons.saveExitAppClearImageStatus(checkState);
            }
        });

        mCheckUpdateLayout.setOnClickListener(this);
        // The label is "V" plus the reported version, so a version of "1.0.3" reads "V1.0.3".
        mTextVersion.setText("V" + CommonUtil.getCurVersion(getActivity()));


    }

    @Override
    public void onHandle(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                getActivity().finish();
                break;
            }
            case R.id.setting_download_path_layout: {
                // The row id is passed on because FragmentSettingBase switches on the same id to
                // pick the pane.
                mParentFragment.openSecondFragment(v.getId());
                break;
            }
            case R.id.setting_checkout_layout:{
                checkVersion();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the stored sid is posted; everything after that happens in the callbacks NetworkManager
     * calls on this JSONInterpret.
     */
    public void checkVersion(){
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("sid",mPreferencesCommons.getSid());
        NetworkManager.getInstance(getActivity()).asyncPostRequest("https://mobi.updates.example/app/latest_ver", paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // Start sends 102 to myHandler, while cancel, network failure and no network each
                // send 103.
                myHandler.sendEmptyMessage(102);
                LogUtil.d(TAG,"doUpdate launchProgress!!!");
            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG,"doUpdate interpret!!! json : "+json);
                BeanResponse beanResponse = JsonUtil.getResponseBean(json);
                // Only a response code of 0 is read further; any other code goes straight to
                // clearing the running flag.
                if (beanResponse.getCode() == 0){ //状态接口状态返回码成功
                    // Kept in the field so a later onCancel("update") can hand it to
                    // UpdateService.
                    updateInfo = UpdateInfo.fromJsonToMap(json);
                    // Status 0 and 1 both show the already-latest toast, 2 shows the update
                    // dialog, and any other status shows nothing; for example a reply with status
                    // 2 reaches showUpdateDialog.
                    if (updateInfo.getStatus() == 0){
                        showToast(TOASTTYPE.NORMAL,"已经是最新的版本了");
                    }else if (updateInfo.getStatus() == 1){
                        showToast(TOASTTYPE.NORMAL,"已经是最新的版本了");

                    }else if (updateInfo.getStatus() == 2){
                        showUpdateDialog();
                    }

                }

                // Cleared after every parsed reply, whatever its code or status.
                mPreferencesCommons.setCheckVersionIsRunning(false);

            }

            @Override
            public void cancelProgress() {
                myHandler.sendEmptyMessage(103);
                LogUtil.d(TAG,"doUpdate cancelProgress!!!");

            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(103);
            }

            @Override
            public void noNetwork() {
                myHandler.sendEmptyMessage(103);
            }

            @Override
            public void sidInvalid() {
                // The sid dialog is shown only when the host activity is ActivityMain; in any
                // other activity this callback does nothing.
                if (getActivity() instanceof ActivityMain) {
                    ((ActivityMain) getActivity()).showSidInvaildDialog();
                }
            }
        });
    }

    private void showUpdateDialog(){
        if (dialog == null){
            dialog = KooDialog.getInstance("发现最新版本", "更新", "取消", "提示");
            dialog.setOnButtonClickListener(this);
        }
        // The tag "update" is the flag onCancel matches to start the download service.
        dialog.show(getFragmentManager(), "update");
    }


    private void showPlayTipDialog(int tip) {
        String content;
        String dialog_tip;
        // 0 selects the play text and tag; any other value selects the download ones.
        if(tip == 0) {
            content = getString(R.string.play_video_wifi_status);
            dialog_tip = UNDER_PLAY_WIFI_STATUS;
            if(mPlay_tip_dialog == null) {
                mPlay_tip_dialog = KooDialog.getInstance(content, "取消", "确定", "提示");
                mPlay_tip_dialog.setOnButtonClickListener(this);
            }
            mPlay_tip_dialog.show(getFragmentManager(), dialog_tip);
        } else {
            content = getString(R.string.change_wifi_download_status);
            dialog_tip = UNDER_DOWNLOAD_WIFI_STATUS;
            if(mDownload_tip_dialog == null) {
                mDownload_tip_dialog = KooDialog.getInstance(content, "取消", "确定", "提示");
                mDownload_tip_dialog.setOnButtonClickListener(this);
            }
            mDownload_tip_dialog.show(getFragmentManager(), dialog_tip);
        }




    }

    @Override
    public void onCancel(String flag) {
        // A null flag throws NullPointerException here. For "update" the last parsed UpdateInfo
        // goes to UpdateService as the "update_info" extra; for a Wi-Fi flag the switch that was
        // turned off is set back on, since nothing was saved.
        if (flag.equals("update")){
            Intent intent =new Intent(getActivity(),UpdateService.class);
            intent.putExtra("update_info",updateInfo);
            getActivity().startService(intent);
        } else if(flag.equals(UNDER_PLAY_WIFI_STATUS)) {
            mUnderWifi_play_slip.setChecked(true);
        } else if(flag.equals(UNDER_DOWNLOAD_WIFI_STATUS)) {
            mUnderWifi_download_slip.setChecked(true);
        }

    }

    @Override
    public void onConfirm(String flag) {
        // Only the Wi-Fi flags save anything here; a confirm carrying "update" is ignored.
        if(flag.equals(UNDER_PLAY_WIFI_STATUS)) {
            mPreferencesCommons.savePlayUnderWifiStatus(false);
        } else if(flag.equals(UNDER_DOWNLOAD_WIFI_STATUS)) {
            mPreferencesCommons.saveDownloadUnderWifiStatus(false);
        }
    }
}
