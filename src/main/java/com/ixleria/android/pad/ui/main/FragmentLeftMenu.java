/*
 * Drives the side navigation menu: it highlights the chosen entry and reports that entry's view id
 * to the host activity, which must implement TabListener. When the view is created it fills in the
 * user name and avatar from stored preferences. Offline it shows the avatar cached in the local
 * database; online it requests a fresh one from the server, which also refreshes the cache. A
 * broadcast receiver keeps the download badge, name and avatar in step with download, login and
 * logout events; it is registered when the view is inflated and removed in onDestroy. The pending
 * download count is kept in preferences, so the badge survives recreation, and only hideBadgeView
 * resets it to zero.
 */
package com.ixleria.android.pad.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.lib.CircularImage;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.MyLog;
import com.ixleria.android.pad.tools.NetWorkUtils;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FragmentLeftMenu extends FragmentBase implements View.OnClickListener {
    private final int REQ_CODE_LOGIN = 1;
    @InjectView(R.id.menu_person_info)
    private RelativeLayout mpersonInfo;
    @InjectView(R.id.menu_btn_my_course)
    private LinearLayout mBtn_my_course;
    @InjectView(R.id.menu_btn_download_manager)
    private LinearLayout mBtn_download_manager;
    @InjectView(R.id.menu_btn_setting)
    private LinearLayout mBtn_setting;
	@InjectView(R.id.menu_btn_help)
	private LinearLayout mBtn_help;

    @InjectView(R.id.menu_iv_avatar)
    private CircularImage mAvatar;

    @InjectView(R.id.menu_tv_name)
    private TextView mName;

    private static final int MSG_ID_SHOW_ERROR = 0;

    /**
     * The single badge on the download entry, or null when none is shown; createBadgeView uses the
     * null check to choose between updating the text and building a new badge.
     */
    private BadgeView mTipShow;

    /**
     * Id of the last item passed through setTabChange. It starts at 0, which no generated resource
     * id equals, so the first real selection always goes through.
     */
    private int old_clicked_id;

    /**
     * No-op listener used before attach and after detach, so setTabChange can call mTabListener
     * without a null check.
     */
    private static TabListener mDefaultTabListener = new TabListener() {
        @Override
        public void onItemSelected(int id) {
        }
    };

    private TabListener mTabListener = mDefaultTabListener;

    private DowlondRefreshReceiver mRefreshReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot receive selections, instead of failing later on the cast
        // or on the first click.
        if (!(activity instanceof TabListener)) {
            throw new IllegalStateException(
                    "Activity must implements fragment's callbacks !");
        }
        mTabListener = (TabListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The receiver is registered here rather than in onCreate; its matching unregister is in
        // onDestroy.
        registerRefreshBroadcast();
        return inflater.inflate(R.layout.fragment_left_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtn_setting.setOnClickListener(this);
		mpersonInfo.setOnClickListener(this);
        mBtn_my_course.setOnClickListener(this);
        mBtn_download_manager.setOnClickListener(this);
        mBtn_help.setOnClickListener(this);

        // Restores the badge from the persisted count, so downloads queued while the menu was gone
        // still show, for example a stored count of 3 shows "3".
        if (mPreferencesCommons.getDownloadTaskCount() > 0) {
            createBadgeView(mBtn_download_manager, mPreferencesCommons.getDownloadTaskCount() + "");
        }

        if (Utility.isLogin()) {
            if (!TextUtil.isEmpty(mPreferencesCommons.getUserName())) {
                mName.setText(mPreferencesCommons.getUserName());
            }
            // The cached avatar URL is looked up in the local database under the numeric user id.
            // It is read before the network check but used only on the offline branch.
            String avatarUrl = GreenDaoHelper.getInstance().getAvatar(Long.valueOf(mPreferencesCommons.getUserId()));
            if (!NetWorkUtils.isNetConnect()) {
                if (!TextUtil.isEmpty(avatarUrl)) {
                    ImageLoader.getInstance().displayImage(avatarUrl, mAvatar, IxleriaApp.initDisplayImageOptions());
                }
            } else {
                // Online, the cached URL is skipped and fetchUserAvatar both displays the server's
                // avatar and re-caches it.
                fetchUserAvatar();
            }

        } else {
            // Logged-out state: a login prompt replaces the name, and the avatar is cleared to a
            // transparent colour.
            mName.setText("点击登录");
            mAvatar.setImageResource(R.color.tran);
        }
    }

    @Override
    public void onHandle(Message msg) {
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_SHOW_ERROR:

                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public void onDestroy() {
        // Null only if onCreateView never ran, in which case nothing was registered and
        // unregistering would throw.
        if(mRefreshReceiver!=null){
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the departing activity and falls back to the no-op listener, so
        // later selections go nowhere.
        mTabListener = mDefaultTabListener;
    }

    /**
     * Requests the user's avatar URL, caches a non-default one and shows it.
     */
    private void fetchUserAvatar() {
        Map<String, String> params = new HashMap<String, String>();
        // The session id identifies the user to the server; type is always sent as "2".
        params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        params.put("type", "2");
        NetworkManager.getInstance(getActivity()).asyncPostRequest("http://mobi.learning.example/sns/get_user_headimage", params,
                null, new JSONInterpret() {
            @Override
            public void launchProgress() {
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void noNetwork() {
                // Each failure callback sends the matching localized message to mHandler as the
                // obj of MSG_ID_SHOW_ERROR.
                mHandler.obtainMessage(MSG_ID_SHOW_ERROR,
                        IxleriaApp.getInstance().getResources()
                                .getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_ERROR,
                        IxleriaApp.getInstance().getResources()
                                .getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void interpret(String jsonStr) {

                // The common response wrapper is parsed first; only code 0 goes on to read the
                // avatar from the raw JSON.
                BeanResponse myAccounts = JsonUtil.getResponseBean(jsonStr);
                int code = myAccounts.getCode();
                try {
                    if (code == 0) {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        if (jsonObject.has("obj")) {
                            final String avatarUrl = jsonObject.optJSONObject("obj").optString("headImage2");
                            final boolean useDefaultAvatar;
                            // A default avatar is logged and not cached, so the database keeps
                            // only user-specific URLs.
                            if (Utility.isDefaultAvatar(avatarUrl)) {
                                useDefaultAvatar = true;
                                MyLog.i("FragmentLeftMenu", "default avatar");
                            } else {
                                useDefaultAvatar = false;
                                GreenDaoHelper.getInstance().saveAvatar(Long.valueOf(mPreferencesCommons.getUserId()), avatarUrl);
                            }

                            // The network callback may not run on the UI thread, so the image view
                            // is updated through mHandler, whose thread created it with the
                            // fragment.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.getInstance().displayImage(useDefaultAvatar?"":avatarUrl, mAvatar, IxleriaApp.initDisplayImageOptions());
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void sidInvalid() {
                mHandler.obtainMessage(MSG_ID_SHOW_ERROR,
                        IxleriaApp.getInstance().getResources()
                                .getString(R.string.code_sidInvalid)).sendToTarget();
            }
        });
    }

    /**
     * Repeated calls only change the text of the existing badge; the slide-in animation plays only
     * when a new badge is created.
     */
    private void createBadgeView(View targetView, String text) {
        if (mTipShow != null) {
            mTipShow.setText(text);
        } else {
            mTipShow = new BadgeView(getActivity(), targetView);
            mTipShow.setText(text);
            mTipShow.setBadgePosition(2);
            mTipShow.setBadgeBackgroundColor(getResources().getColor(R.color.bg_tip_show));

            // Slides the badge in from 50 pixels to the right to its final place over one second,
            // with a bounce at the end.
            TranslateAnimation anim = new TranslateAnimation(50, 0, 0, 0);
            anim.setInterpolator(new BounceInterpolator());
            anim.setDuration(1000);
            mTipShow.show(anim);
        }
    }

    /**
     * The stored count is reset even when no badge is showing, so a count persisted earlier cannot
     * bring the badge back on the next onViewCreated.
     */
    public void hideBadgeView() {
        if (mTipShow != null && mTipShow.isShown()) {
            mTipShow.hide();
            mTipShow = null;
        }
      mPreferencesCommons.saveDownloadTaskCount(0);
    }

    /**
     * Handles the three actions registered in registerRefreshBroadcast; any other action falls
     * through all branches and does nothing.
     */
    private class DowlondRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final String name = intent.getStringExtra("name");
            System.out.println(Thread.currentThread().getName());
            // The badge shows the stored count plus the new downloads, and that sum is then saved.
            // For example, a stored 2 and an extra of 3 show "5" and store 5. A missing extra adds
            // 0.
            if (action.equals("com.ixleria.android.pad.add.download")) {
                int addDownloadCount = intent.getIntExtra("addDownloadCount", 0);
                createBadgeView(mBtn_download_manager, (mPreferencesCommons.getDownloadTaskCount() + addDownloadCount) + "");
                mPreferencesCommons.saveDownloadTaskCount(mPreferencesCommons.getDownloadTaskCount() + addDownloadCount);
            } else if (action.equals("com.ixleria.android.pad.logout.success")) {
                // On logout the name and badge are reset through the handler, which also zeroes
                // the stored download count.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mName.setText("点击登录");
                        hideBadgeView();
                    }
                });
                mAvatar.setImageResource(R.color.tran);
            } else if(action.equals("com.ixleria.android.pad.login.success")){
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mName.setText(name);
                    }
                });
                setTabChange(R.id.menu_btn_my_course);
                fetchUserAvatar();
            }
        }

    }

    private void registerRefreshBroadcast() {
        mRefreshReceiver = new DowlondRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixleria.android.pad.add.download");
        filter.addAction("com.ixleria.android.pad.login.success");
        filter.addAction("com.ixleria.android.pad.logout.success");
        // From API 33 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mRefreshReceiver, filter);
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable entry passes its own view id, which setTabChange and setMenuItemChecked
        // match against the menu ids.
        setTabChange(v.getId());

    }

    /**
     * First clears all five entries to transparent, then highlights the one whose id matches. An
     * unknown id leaves every entry cleared.
     */
    public void setMenuItemChecked(int id) {
        mpersonInfo.setBackgroundColor(getActivity().getResources().getColor(R.color.tran));
        mBtn_help.setBackgroundColor(getActivity().getResources().getColor(R.color.tran));
        mBtn_setting.setBackgroundColor(getActivity().getResources().getColor(R.color.tran));
        mBtn_my_course.setBackgroundColor(getActivity().getResources().getColor(R.color.tran));
        mBtn_download_manager.setBackgroundColor(getActivity().getResources().getColor(R.color.tran));
        switch (id) {
            case R.id.menu_person_info:
                mpersonInfo.setBackgroundColor(getActivity().getResources()
                        .getColor(R.color.bg_left_menu_color_select));
                break;
            case R.id.menu_btn_my_course:
                mBtn_my_course.setBackgroundColor(getActivity().getResources()
                        .getColor(R.color.bg_left_menu_color_select));

                break;
            case R.id.menu_btn_download_manager:
                mBtn_download_manager.setBackgroundColor(getActivity().getResources()
                        .getColor(R.color.bg_left_menu_color_select));
                break;
            case R.id.menu_btn_setting:
                mBtn_setting.setBackgroundColor(getActivity().getResources().getColor(
                        R.color.bg_left_menu_color_select));
                break;
                case R.id.menu_btn_help:
                    mBtn_help.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.bg_left_menu_color_select));
                    break;
            default:
                break;
        }
    }

    public void setAvatar(Bitmap avatar) {
        mAvatar.setImageBitmap(avatar);
    }


    /**
     * Repeated selection of the current entry is ignored. For example, clicking the course entry
     * twice notifies the listener once, and the next click on another entry both re-highlights and
     * notifies.
     */
    public void setTabChange(int id) {
        if (id != old_clicked_id) {
            old_clicked_id = id;
            setMenuItemChecked(id);
            mTabListener.onItemSelected(id);
        }
    }

}
