package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.net.Utils.TextUtil;

import roboguice.inject.InjectView;

/**
 * 安全账号：显示绑定的手机号，进入更换绑定手机
 */
public class FragmentSecurityAccount extends FragmentBase implements View.OnClickListener {

	@InjectView(R.id.security_tv_mobile)
	TextView mTvMobile;
	@InjectView(R.id.security_btn_change_mobile)
	Button mBtnChangeMobile;

	private String mMobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_security_account, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		BeanUser user = GreenDaoHelper.getInstance().getUserInfo(Long.valueOf(mPreferencesCommons.getUserId()));
		if (user != null) {
			mMobile = user.getMobile_number();
		}
		showMobile();
		mBtnChangeMobile.setOnClickListener(this);
	}

	private void showMobile() {
		mTvMobile.setText(TextUtil.isEmpty(mMobile) ? "未绑定手机" : mMobile);
	}

	@Override
	public void onClick(View v) {
		((FragmentPersonCommon) getParentFragment()).goToBindMobile(mMobile);
	}

	public void updateBindMobile(String newMobile) {
		mMobile = newMobile;
		BeanUser user = GreenDaoHelper.getInstance().getUserInfo(Long.valueOf(mPreferencesCommons.getUserId()));
		if (user != null) {
			GreenDaoHelper.getInstance().saveUserInfo(Long.valueOf(user.getUserId()), user.getEmail(), user.getUserName(), newMobile);
		}
		if (mTvMobile != null) {
			showMobile();
		}
	}
}
