/*
 * Shows the mobile number bound to the account and hands the user over to rebinding it. On view
 * creation it first shows whatever mMobile already holds, which is placeholder text when it is
 * empty, and then posts the session id to the user-info endpoint. A response with code 0 and a
 * non-null obj goes through myHandler as MSG_SHOW_MOBILE, and onHandle passes it to
 * updateBindMobile, which stores the number and refreshes the label. The change button passes the
 * current number to the parent FragmentPersonCommon's goToBindMobile.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.UserInfoResponse;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityMain;

import java.util.HashMap;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.TextUtil;

import roboguice.inject.InjectView;

/**
 * 安全账号：显示服务器上绑定的手机号，进入更换绑定手机
 */
public class FragmentSecurityAccount extends FragmentBase implements View.OnClickListener {

	/**
	 * The what code of the handler message that carries the fetched number; onHandle ignores every
	 * other code.
	 */
	private static final int MSG_SHOW_MOBILE = 10;

	@InjectView(R.id.security_tv_mobile)
	TextView mTvMobile;
	@InjectView(R.id.security_btn_change_mobile)
	Button mBtnChangeMobile;

	/**
	 * Last known bound number; null or empty is shown as not bound and is also what goToBindMobile
	 * receives.
	 */
	private String mMobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_security_account, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnChangeMobile.setOnClickListener(this);
		// Showing before fetching keeps the label filled while the request runs; the fetch may
		// later replace it.
		showMobile();
		getMobile();
	}

	private void getMobile() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", mPreferencesCommons.getSid());
		NetworkManager.getInstance(getActivity()).asyncPostRequest("http://api.example/sns/get_user_info", params, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				// Progress start and end are only forwarded to myHandler as empty messages 102 and
				// 103.
				myHandler.sendEmptyMessage(102);
			}

			@Override
			public void interpret(String json) {
				UserInfoResponse response = new Gson().fromJson(json, UserInfoResponse.class);
				// A nonzero code or a missing obj leaves the label as it was.
				if (response.getCode() == 0 && response.getObj() != null) {
					// The number travels through myHandler, so onHandle, not this callback,
					// changes the view.
					myHandler.obtainMessage(MSG_SHOW_MOBILE, response.getObj().getMobile_number()).sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
			}

			@Override
			public void networkException(NetworkException e) {
				showToast(e);
			}

			@Override
			public void noNetwork() {
				showToast(TOASTTYPE.NO_NETWORK);
			}

			@Override
			public void sidInvalid() {
				((ActivityMain) getActivity()).showSidInvaildDialog();
			}
		});
	}

	@Override
	public void onHandle(Message msg) {
		if (msg.what == MSG_SHOW_MOBILE) {
			updateBindMobile((String) msg.obj);
		}
	}

	private void showMobile() {
		mTvMobile.setText(TextUtil.isEmpty(mMobile) ? "未绑定手机" : mMobile);
	}

	@Override
	public void onClick(View v) {
		((FragmentPersonCommon) getParentFragment()).goToBindMobile(mMobile);
	}

	/**
	 * mTvMobile is null until the views are injected; in that case the number is only stored, and
	 * showMobile in onViewCreated displays it later.
	 */
	public void updateBindMobile(String newMobile) {
		mMobile = newMobile;
		if (mTvMobile != null) {
			showMobile();
		}
	}
}
