/*
 * Hosts the personal-center screen. onCreate puts a FragmentPersonal into R.id.content_frame, and
 * fragments call switchFragment to replace it with the personal or the modify-password fragment.
 * Each of those is built on first request and then reused. A handler field reacts to the base
 * class's progress-dialog and toast message ids by showing or cancelling mDialog, or by toasting a
 * non-empty string.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.ActivityForDialogBase;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.net.Utils.TextUtil;

public class ActivityPersonal extends ActivityForDialogBase {

    public static final int FRAGMENT_ID_PERSONAL = 0x0;

    public static final int FRAGMENT_ID_MODIFY_PASSWORD = 0x1;

    private PreferencesCommons mPreferencesCommons;

    private FragmentBase mFragmentPersonal;

    private FragmentBase mFragmentModifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_reg);

        mPreferencesCommons = PreferencesCommons.getInstance(mContext);

        // The first fragment is created here directly, not through switchFragment, so it is not
        // kept in mFragmentPersonal; a later switch to FRAGMENT_ID_PERSONAL builds a second
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                new FragmentPersonal()).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHandleMsg(Message msg) {

    }

    /**
     * 切换到对应的Fragment
     *
     * @param fragmentId 对应fragment的id
     */
    public void switchFragment(int fragmentId) {
        // The open transition is set before the switch, so it applies to whichever fragment
        // replaces the frame. An id other than the two constants commits a transaction with no
        // replace, which leaves the current fragment on screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        switch (fragmentId) {
            case FRAGMENT_ID_PERSONAL:
                if (mFragmentPersonal == null) {
                    mFragmentPersonal = new FragmentPersonal();
                }
                transaction.replace(R.id.content_frame, mFragmentPersonal);
                break;

            case FRAGMENT_ID_MODIFY_PASSWORD:
                if (mFragmentModifyPassword == null) {
                    mFragmentModifyPassword = new FragmentModifyPassword();
                }

                transaction.replace(R.id.content_frame, mFragmentModifyPassword);

                break;
        }
        transaction.commit();

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示加载框
                case MSG_ID_SHOW_PROGRESS_DIALOG:
                    mDialog.show();
                    break;

                // 关闭加载框
                case MSG_ID_CLOSE_PROGRESS_DIALOG:
                    mDialog.cancel();
                    break;

                // 提示信息
                case MSG_ID_SHOW_TOAST:
                    String strMessage = (String) msg.obj;
                    // Null or empty text produces no toast.
                    if (!TextUtil.isEmpty(strMessage)) {
                        ToastFactory.showToast(mContext, strMessage);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
