/*
 * Shows the signed-in user's name, avatar and study tags, plus a device-binding switch and back,
 * change-password and logout actions. onViewCreated reads the stored account, wires the controls
 * and starts two requests: one for the binding state and bound-device count, and one for study
 * info. Those callbacks, like the bind and unbind requests fired by the switch, only post messages
 * to mHandler, which updates the switch, shows toasts or adds tag views. bind_num links the
 * binding query, which fills it in, to the switch listener, which reads it before allowing a bind.
 */
package com.ixleria.android.pad.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.bean.StudyInfo;
import com.ixleria.android.pad.database.DBTaskAccount;
import com.ixleria.android.pad.lib.CircularImage;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.common.FlowLayout;
import com.ixleria.android.pad.ui.common.LoadingDialog;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.login.ActivityLoginAndReg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.lib.ui.widget.SlipButton;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Description: 个人中心
 */
public class FragmentPersonal extends FragmentBase implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    @InjectView(R.id.btn_back)
    ImageView mBtnBack;

    @InjectView(R.id.text_user_name)
    TextView mTextUserName;

    @InjectView(R.id.btn_modify_password)
    RelativeLayout mBtnModifyPassword;

    @InjectView(R.id.btn_logout)
    ImageView mBtnLogout;

    @InjectView(R.id.iv_avatar)
    CircularImage mImgAvatar;

    @InjectView(R.id.layout_tag)
    FlowLayout mLayoutStudyInfo;

    @InjectView(R.id.btn_bind_device)
    SlipButton mBtnBind;

    /**
     * Set in onViewCreated. onClick uses it, and the handler checks it before adding tags.
     */
    protected ActivityPersonal mActivity;

    /**
     * Created in onViewCreated; handler messages 16 and 17 show and cancel it.
     */
    protected LoadingDialog mDialog;

    private BeanUser mUser;

    /**
     * Ids 1 to 6 are this fragment's own messages. The handler also treats 16, 17 and 18 as show
     * dialog, close dialog and toast, and every sidInvalid callback posts 18.
     */
    private final int MSG_ID_BIND_SUCCESS = 0x1;

    private final int MSG_ID_BIND_FAILED = 0x2;

    private final int MSG_ID_UNBIND_SUCCESS = 0x3;

    private final int MSG_ID_UNBIND_FAILED = 0x4;

    private final int MSG_ID_GET_STUDY_INFO_SUCCESS = 0x5;

    private final int MSG_ID_QUERY_BINDINFO = 0x6;

    /**
     * Becomes true after a successful bind and false after a successful unbind. The switch reads
     * it directly only in onViewCreated.
     */
    private boolean isBind;

    /**
     * Bound-device count taken from the bindinfo reply. While it is -1 that reply has not been
     * read, and the switch listener refuses to bind and shows a network toast.
     */
    private int bind_num = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account is looked up by the user id kept in preferences. The name comes from its
        // BeanUser, and the avatar URL is read from the same account record further down.
        mUser = DBTaskAccount.getAccount(mPreferencesCommons.getUserId()).getUser();
        mActivity = (ActivityPersonal) getActivity();
        mDialog = new LoadingDialog(getActivity());
        mBtnModifyPassword.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);

        mTextUserName.setText(mUser.getUserName());
        // The switch starts from the isBind field, which stays false until a bind succeeds on this
        // instance. The bindinfo reply later sets it through MSG_ID_QUERY_BINDINFO.
        mBtnBind.setChecked(isBind);

        mBtnBind.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // Switching on is checked in order. A count of -1 resets the switch with a network
                // toast. A count below Constant.CAN_DEVICE_BIND_TOTAL_COUNT sends the bind
                // request. A count equal to or above it resets the switch with a limit toast.
                // Switching off always sends the unbind request.
                if (CheckState) {
                    if (bind_num == -1) {
                        mBtnBind.setChecked(false);
                        ToastFactory.showToast(getActivity(), "请检查网络状况");
                        return;
                    }

                    if (bind_num < Constant.CAN_DEVICE_BIND_TOTAL_COUNT) {
                        bindDevice();
                    } else {
                        ToastFactory.showToast(getActivity(), "您的账号绑定的设备数超过限制数量，请解绑其他设备");
                        mBtnBind.setChecked(false);
                    }
                } else {
                    unBindDevice();
                }
            }
        });

        ImageLoader.getInstance().displayImage(DBTaskAccount.getAccount(mPreferencesCommons.getUserId()).getAvatarUrl(), mImgAvatar);

        // Both requests start after the views and listeners are set, and their results arrive
        // later through mHandler. Until the bindinfo reply is read, bind_num stays -1.
        queryBindInfoAndGoTimetable();
        getUserStudyInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mActivity.finish();
                break;

            case R.id.btn_modify_password:
                mActivity.switchFragment(ActivityPersonal.FRAGMENT_ID_MODIFY_PASSWORD);
                break;

            // Logout sends the logout-success broadcast, then clears the stored sid and user id,
            // opens the login screen and finishes the hosting activity.
            case R.id.btn_logout:
                Intent intent = new Intent();
                intent.setAction("com.ixleria.android.pad.logout.success");
                getActivity().sendBroadcast(intent);
                mPreferencesCommons.cleanSid();
                mPreferencesCommons.cleanUserId();
                getActivity().startActivity(new Intent(mActivity, ActivityLoginAndReg.class));
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    /**
     * Posts the stored sid to the bind endpoint. A reply with code 0 posts MSG_ID_BIND_SUCCESS and
     * sets isBind. Any other code, a network exception, or no network posts MSG_ID_BIND_FAILED,
     * which turns the switch back off and shows a toast.
     */
    public void bindDevice() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", mPreferencesCommons.getSid());
        NetworkManager.getInstance(getActivity()).asyncPostRequest(
                "https://mobile-api.example/common/bind", paramMap, null, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "bindDevice launchProgress!!!");
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "bindDevice interpret!!! json : " + json);
                        BeanResponse beanResponse = JsonUtil.getResponseBean(json);
                        if (beanResponse.getCode() == 0) {
                            mHandler.sendEmptyMessage(MSG_ID_BIND_SUCCESS);
                            isBind = true;
                        } else {
                            mHandler.sendEmptyMessage(MSG_ID_BIND_FAILED);
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "bindDevice cancelProgress!!!");
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_ID_BIND_FAILED);
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.sendEmptyMessage(MSG_ID_BIND_FAILED);
                    }

                    @Override
                    public void sidInvalid() {
                        // Posts message 18 carrying the sid-invalid string resource, and the
                        // handler shows it as a toast.
                        mHandler.obtainMessage(
                                18,
                                IxleriaApp.getInstance().getResources()
                                        .getString(R.string.code_sidInvalid))
                                .sendToTarget();
                    }
                });
    }

    /**
     * Follows the same pattern as bindDevice, against the unbind endpoint. Any failure posts
     * MSG_ID_UNBIND_FAILED, which turns the switch back on and shows a toast.
     */
    public void unBindDevice() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", mPreferencesCommons.getSid());
        NetworkManager.getInstance(getActivity()).asyncPostRequest(
                "https://mobile-api.example/common/unbind", paramMap, null, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "unBindDevice launchProgress!!!");
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "unBindDevice interpret!!! json : " + json);
                        BeanResponse beanResponse = JsonUtil.getResponseBean(json);
                        // On success, the account's stored bind count is read and written back one
                        // lower, together with isBind false; a stored count of 3 becomes 2.
                        // bind_num is left unchanged, so the limit check keeps using the value
                        // from the bindinfo reply.
                        if (beanResponse.getCode() == 0) {
                            mHandler.sendEmptyMessage(MSG_ID_UNBIND_SUCCESS);
                            isBind = false;
                            int num = DBTaskAccount.getAccount(mPreferencesCommons.getUserId()).getBindCount();
                            DBTaskAccount.addOrUpdateBind(mPreferencesCommons.getUserId(), isBind, num - 1);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ID_UNBIND_FAILED);
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "unBindDevice cancelProgress!!!");
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_ID_UNBIND_FAILED);
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.sendEmptyMessage(MSG_ID_UNBIND_FAILED);
                    }

                    @Override
                    public void sidInvalid() {
                        mHandler.obtainMessage(
                                18,
                                IxleriaApp.getInstance().getResources()
                                        .getString(R.string.code_sidInvalid))
                                .sendToTarget();
                    }

                });
    }

    /**
     * Requests the student's study info with the stored sid and type student. Only a reply with
     * code 0 posts anything. A network exception only prints its stack trace, and no network does
     * nothing.
     */
    public void getUserStudyInfo() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", mPreferencesCommons.getSid());
        paramMap.put("type", "student");
        NetworkManager.getInstance(getActivity()).asyncPostRequest(
                "https://mobile-api.example/sns/get_study_info_all", paramMap, null,
                new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "getUserStudyInfo launchProgress!!!");
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "getUserStudyInfo interpret!!! json : " + json);
                        BeanResponse beanResponse = JsonUtil.getResponseBean(json);
                        if (beanResponse.getCode() == 0) {
                            // The values of aims, then interests, then stage are flattened into
                            // one list in that order, and their keys are dropped. For example,
                            // aims [{k: Math}] and stage {s: Grade 7} give [Math, Grade 7]. A null
                            // StudyInfo or empty groups still post an empty list.
                            StudyInfo studyInfo = StudyInfo.fromJsonByObj(json);
                            ArrayList<String> infos = new ArrayList<String>();
                            if (studyInfo != null) {
                                if (studyInfo.getAims() != null && studyInfo.getAims().size() > 0) {
                                    for (Map<String, String> map : studyInfo.getAims()) {
                                        for (Map.Entry<String, String> entry : map.entrySet()) {
                                            infos.add(entry.getValue());
                                        }
                                    }
                                }
                                if (studyInfo.getInterests() != null && studyInfo.getInterests().size() > 0) {
                                    for (Map<String, String> map : studyInfo.getInterests()) {
                                        for (Map.Entry<String, String> entry : map.entrySet()) {
                                            infos.add(entry.getValue());
                                        }
                                    }
                                }
                                if (studyInfo.getStage() != null && studyInfo.getStage().size() > 0) {
                                    for (Map.Entry<String, String> entry : studyInfo.getStage().entrySet()) {
                                        infos.add(entry.getValue());
                                    }
                                }
                            }
                            mHandler.obtainMessage(MSG_ID_GET_STUDY_INFO_SUCCESS, infos).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "getUserStudyInfo cancelProgress!!!");
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void noNetwork() {
                    }

                    @Override
                    public void sidInvalid() {
                        mHandler.obtainMessage(
                                18,
                                IxleriaApp.getInstance().getResources()
                                        .getString(R.string.code_sidInvalid))
                                .sendToTarget();
                    }
                });
    }

    /**
     * Asks the bindinfo endpoint for the bound-device count and the first flag, using the
     * application context. Failures other than an invalid sid are ignored.
     */
    private void queryBindInfoAndGoTimetable() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", mPreferencesCommons.getSid());
        NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest(
                "https://mobile-api.example/common/bindinfo", paramMap, null,
                new JSONInterpret() {
                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void interpret(String json) {
                        BeanResponse response = JsonUtil.getResponseBean(json);
                        if (response.getCode() == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                Gson gson = new Gson();
                                // bindNum and first are read as strings and parsed by Gson into
                                // Integer and Boolean. A missing bindNum throws JSONException,
                                // which is printed and leaves bind_num at -1; a missing first
                                // leaves the switch unchanged. The local isBind shadows the field,
                                // so this reply does not update the field.
                                bind_num = gson.fromJson(jsonObject.getString("bindNum"), Integer.class);
                                boolean isBind = gson.fromJson(jsonObject.getString("first"), Boolean.class);
                                mHandler.obtainMessage(MSG_ID_QUERY_BINDINFO, isBind).sendToTarget();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void networkException(NetworkException e) {

                    }

                    @Override
                    public void noNetwork() {

                    }

                    @Override
                    public void sidInvalid() {
                        mHandler.obtainMessage(
                                18,
                                IxleriaApp.getInstance().getResources()
                                        .getString(R.string.code_sidInvalid))
                                .sendToTarget();
                    }
                });

    }

    /**
     * Bound to the looper of the thread that constructed the fragment, which is the activity's
     * thread in onCreate and in switchFragment. Request callbacks send every view change and toast
     * through here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示加载框
                case 16:
                    mDialog.show();
                    break;

                // 关闭加载框
                case 17:
                    mDialog.cancel();
                    break;

                // 提示信息
                case 18:
                    String strMessage = (String) msg.obj;
                    if (!TextUtil.isEmpty(strMessage)) {
                        ToastFactory.showToast(getActivity(), strMessage);
                    }
                    break;

                // Success cases need no view change, because the switch already shows the user's
                // choice.
                case MSG_ID_BIND_SUCCESS:
                    break;

                // A failed bind turns the switch back off, and the toast explains why it moved.
                case MSG_ID_BIND_FAILED:
                    mBtnBind.setChecked(false);
                    ToastFactory.showToast(getActivity(), "绑定失败");
                    break;

                case MSG_ID_UNBIND_SUCCESS:
                    break;

                // A failed unbind turns the switch back on.
                case MSG_ID_UNBIND_FAILED:
                    mBtnBind.setChecked(true);
                    ToastFactory.showToast(getActivity(), "解除绑定失败");
                    break;

                case MSG_ID_GET_STUDY_INFO_SUCCESS:
                    // Tags are added only while mActivity is set. Each string becomes one tag view
                    // through addButton, appended after any tags already present.
                    if (mActivity != null) {
                        ArrayList<String> infos = (ArrayList<String>) msg.obj;
                        for (String info : infos) {
                            addButton(info);
                        }
                    }
                    break;

                case MSG_ID_QUERY_BINDINFO:
                    // Unboxes the first flag; only queryBindInfoAndGoTimetable posts this message,
                    // and it always sends a Boolean.
                    boolean isBind = (boolean) msg.obj;
                    mBtnBind.setChecked(isBind);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 添加一个学习信息标签
     *
     * @param key 标签文字
     */
    private void addButton(String key) {

        // Skipped when the fragment is no longer attached. Each tag is a single-line, centred
        // TextView limited to 7 ems and ellipsized at the end. It is followed by an empty
        // LinearLayout 20 pixels wide, so the FlowLayout gains two children per tag and the
        // spacers keep neighbouring tags apart.
        if (getActivity() != null) {
            TextView textHistory = new TextView(getActivity());
            textHistory.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_list_single_item));
            textHistory.setClickable(true);
            textHistory.setMaxEms(7);
            textHistory.setTextSize(16.0f);
            textHistory.setEllipsize(TextUtils.TruncateAt.END);
            textHistory.setSingleLine();
            textHistory.setPadding(20, 10, 20, 10);
            textHistory.setGravity(Gravity.CENTER);
            textHistory.setText(key);
            mLayoutStudyInfo.addView(textHistory);
            LinearLayout space = new LinearLayout(getActivity());
            space.setLayoutParams(new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.WRAP_CONTENT));
            mLayoutStudyInfo.addView(space);
        }
    }

}
