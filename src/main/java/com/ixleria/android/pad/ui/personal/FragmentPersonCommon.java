/*
 * Runs the personal-center screen as two child panes inside the child fragment manager. The first
 * pane holds person info while the user is logged in. The second pane holds whichever menu entry
 * was tapped: profile, order list, security account or change password. goToOrderInfo and
 * goToBindMobile put a third-level view into that same second pane, and removeFrament,
 * backToSecurityFragment and removeThreeFragment take it back out. Login and logout broadcasts
 * rebuild or tear down the panes, activity results go to the profile or security child, and cached
 * fragment fields stay set until a removal or logout nulls them.
 */
package com.ixleria.android.pad.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.UserOrder;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.FragmentUserBase;

import net.ixleria.lib.net.Utils.TextUtil;

/**
 * 个人中心,两个fragment容器
 * 第一个界面(个人信息)
 * 第二个界面 (个人资料,我的报名,安全帐号,修改密码)
 */
public class FragmentPersonCommon extends FragmentUserBase {
    public static final int MSG_LOGIN_SUCCESS = 1;//登录成功
    public static final int MSG_LOGIN_OUT_SUCCESS = 2;//退出登录成功

    /**
     * Tags let the child fragment manager look these panes up; the order list and change-password
     * panes are added without a tag.
     */
    private final String PERSON_DATA_TAG = "person_data";
    private final String SECURITY_ACCOUNT_TAG = "security_account";
    private final String MODIFY_PWD_TAG = "modify_pwd";

    /**
     * Cached children: once created, each is reused on later opens, so it keeps its state until a
     * removal method or logout sets the field back to null.
     */
    private FragmentPersonInfo mInfo;
    private FragmentPersonData mPersonData;
    private FragmentSecurityAccount mSecurityAccount;
    private FragmentModifyPassword mFragmentModifyPassword;
    private FragmentBase mFragmentOrderList;
    private FragmentBindMobile mFragmentBindMobile;
    private FragmentOrderDetail mFragmentOrderDetail;
    private UserOrder mUserOrder;
    //最后打开的界面
    private int mOld_check_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain the first_content and second_content containers that every
        // transaction in this class targets.
        View view = inflater.inflate(R.layout.fragment_common, null);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When logged out the first pane stays empty; onLoginReceive fills it later with the same
        // "first" tag.
        if (Utility.isLogin()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (null == mInfo) {
                mInfo = new FragmentPersonInfo();
            }
            // A plain commit is used here, while later calls use commitAllowingStateLoss, which
            // does not throw if the activity state has already been saved.
            transaction.replace(R.id.first_content, mInfo,"first").commit();
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void openSecondFragment(int id) {
        // Tapping the already-open entry does nothing unless order detail or bind mobile is open,
        // in which case that pane is removed and the entry's pane is restored.
        if (mOld_check_id != id || null != mFragmentOrderDetail || null != mFragmentBindMobile) {
            // The id is stored before the transaction is built, so a second tap on the same entry
            // fails the guard above.
            mOld_check_id = id;
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Third-level panes are dropped and their fields nulled. For example, after
            // goToOrderInfo, tapping layout_my_order again passes the guard because the detail
            // field is set; the detail is then removed and the list is put back.
            removeThreeFragment(transaction);
            //加载在第二个界面中
            switch (id) {
                case R.id.layout_person://个人资料
                    if (null == mPersonData) {
                        mPersonData = new FragmentPersonData();
                    }
                    transaction.replace(R.id.second_content, mPersonData, PERSON_DATA_TAG);
                    break;
                case R.id.layout_my_order://我的报名
                    if (null == mFragmentOrderList) {
                        mFragmentOrderList = new FragmentOrderList();
                    }
                    transaction.replace(R.id.second_content,mFragmentOrderList);
                    break;
                case R.id.layout_security_acount://安全账号
                    if (null == mSecurityAccount) {
                        mSecurityAccount = new FragmentSecurityAccount();
                    }
                    // Undoes the hide applied in goToBindMobile, so the reused security fragment
                    // is visible again after replace.
                    transaction.show(mSecurityAccount);
                    transaction.replace(R.id.second_content, mSecurityAccount, SECURITY_ACCOUNT_TAG);
                    break;
                case R.id.layout_change_pwd://修改密码
                    if (null == mFragmentModifyPassword) {
                        mFragmentModifyPassword = new FragmentModifyPassword();
                    }
                    transaction.replace(R.id.second_content, mFragmentModifyPassword);
                    break;
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 去订单详情
     *
     * @param userOrder
     */
    public void goToOrderInfo(UserOrder userOrder) {
        mUserOrder = userOrder;
        // Unlike the cached panes, a new detail fragment is built on every call; its non-null
        // field makes the next openSecondFragment or removeFrament remove it.
        mFragmentOrderDetail = FragmentOrderDetail.getInstance(userOrder);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.second_content, mFragmentOrderDetail).commitAllowingStateLoss();
    }

    /**
     * 去绑定手机号
     *
     * @param mobile
     */
    public void goToBindMobile(String mobile) {
        // An existing bind fragment is reused, so a different mobile passed on a later call is
        // ignored until the field is cleared.
        if (null == mFragmentBindMobile) {
            mFragmentBindMobile = FragmentBindMobile.getInstance(mobile);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The hidden security fragment must be shown again before reuse, as backToSecurityFragment
        // and openSecondFragment do.
        transaction.hide(mSecurityAccount);
        transaction.replace(R.id.second_content, mFragmentBindMobile).commitAllowingStateLoss();

    }

    /**
     * 登录成功后
     *
     * @param context
     * @param intent
     */
    @Override
    protected void onLoginReceive(Context context, Intent intent) {
        // Reuses the cached info fragment, or builds a new one if logout nulled it.
        if (null == mInfo) {
            mInfo = new FragmentPersonInfo();
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.first_content, mInfo,"first").commitAllowingStateLoss();
    }

    @Override
    protected void onLogoutReceive(Context context, Intent intent) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Runs even if login never happened or a logout came before, in which case mInfo is null.
        if (mInfo != null) {
            transaction.remove(mInfo);
        }
        mInfo = null;
        // A value of 0 means no entry has been opened since creation or the last logout. Only the
        // cached fragment of the last opened entry is removed and nulled here.
        if (mOld_check_id != 0) {
            removeFragment(mOld_check_id, transaction);
            removeThreeFragment(transaction);
            // Resetting the id means the first tap after the next login always passes the guard in
            // openSecondFragment, even on the entry that was open before logout.
            mOld_check_id = 0;
        }
        transaction.commitAllowingStateLoss();
    }

    public void backToSecurityFragment(String new_mobile) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A null or empty number leaves the security fragment's bound mobile unchanged.
        if (!TextUtil.isEmpty(new_mobile)) {
            mSecurityAccount.updateBindMobile(new_mobile);
        }
        transaction.show(mSecurityAccount);
        transaction.replace(R.id.second_content, mSecurityAccount).commitAllowingStateLoss();
        // Clearing the field makes the next goToBindMobile build a fresh fragment with the number
        // it is given.
        mFragmentBindMobile = null;
    }

    /**
     * 移除正在打开的界面
     */
    public void removeFrament() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Removes the open order detail and puts the order list back in the second pane.
        removeThreeFragment(transaction);
        // Without a tag, just like in openSecondFragment.
        transaction.replace(R.id.second_content, mFragmentOrderList);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 移除当前fragment
     *
     * @param id
     * @param transaction
     */
    public void removeFragment(int id, FragmentTransaction transaction) {
        // Ids outside these four cases change nothing. Nulling a field forces a fresh instance the
        // next time that entry opens.
        switch (id) {
            case R.id.layout_person://个人资料
                transaction.remove(mPersonData);
                mPersonData = null;
                break;
            case R.id.layout_my_order://我的报名
                transaction.remove(mFragmentOrderList);
                mFragmentOrderList = null;
                break;
            case R.id.layout_security_acount://安全账号
                transaction.remove(mSecurityAccount);
                mSecurityAccount = null;
                break;
            case R.id.layout_change_pwd://修改密码
                transaction.remove(mFragmentModifyPassword);
                mFragmentModifyPassword = null;
                break;
        }

    }

    /**
     * 移除第三个fragment及其他fragment
     *
     * @param transaction
     */
    public void removeThreeFragment(FragmentTransaction transaction) {
        // Each removal is guarded, so this can run whatever is open, and both fields are null
        // afterwards.
        if (null != mFragmentOrderDetail) {
            transaction.remove(mFragmentOrderDetail);
            mFragmentOrderDetail = null;
        }
        if (null != mFragmentBindMobile) {
            transaction.remove(mFragmentBindMobile);
            mFragmentBindMobile = null;
        }
    }

    @Override
    public void onHandle(Message msg) {
    }

    /**
     * 隐藏fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Covers the profile, security and password panes only when they have been created; the
        // order list is not in this set.
        if (null != mPersonData) {
            transaction.hide(mPersonData);
        }
        if (null != mSecurityAccount) {
            transaction.hide(mSecurityAccount);
        }
        if (null != mFragmentModifyPassword) {
            transaction.hide(mFragmentModifyPassword);
        }
    }

    /**
     * 个人资料拍照/相册的结果转给个人资料界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the profile fragment; if it has not been created, the result is
        // dropped.
        if (null != mPersonData) {
            mPersonData.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 将onActivityResult转发给安全账号界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        // A separate entry point for security-account results; if that fragment does not exist,
        // the result is dropped.
        if (null != mSecurityAccount) {
            mSecurityAccount.onActivityResult(requestCode, resultCode, data);
        }
    }


}
