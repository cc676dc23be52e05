/*
 * Account login that works under two hosts. When the parent fragment is a KooLoginDialog, the
 * register and retrieve-password links and a successful login go to that dialog. Otherwise the
 * code casts the activity to ActivityLoginAndReg for the page switches and the success message.
 * doLogin checks the trimmed fields, posts them, and its callbacks show or hide the loading dialog
 * through 102 and 103. They then map the response code either to loginSuccess or to a toast.
 */
package com.ixleria.android.pad.ui.login;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ResponseCode;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;

import roboguice.inject.InjectView;

/**
 * 账号登录：在 KooLoginDialog 里或在 ActivityLoginAndReg 里
 */
public class FragmentLogin extends FragmentBase implements OnClickListener {

	@InjectView(R.id.login_et_username)
	private EditText mEtUserName;
	@InjectView(R.id.login_et_password)
	private EditText mEtPassword;
	@InjectView(R.id.login_btn_login)
	private Button mBtnLogin;
	@InjectView(R.id.login_tv_register)
	private TextView mTvRegister;
	@InjectView(R.id.login_tv_retrieve_password)
	private TextView mTvRetrievePassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listeners go on after super.onViewCreated because that is where the injected views
		// are filled in.
		mBtnLogin.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvRetrievePassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login:
			doLogin();
			break;
		case R.id.login_tv_register:
			// Inside the dialog the registration page is index 1 of showSecondFragment; in the
			// activity it is a fragment switch with a zoom animation.
			if (getParentFragment() instanceof KooLoginDialog) {
				((KooLoginDialog) getParentFragment()).showSecondFragment(1);
			} else {
				((ActivityLoginAndReg) getActivity()).switchFragment(ActivityLoginAndReg.FRAGMENT_ID_REGISTER, R.anim.zoom_in, R.anim.zoom_out);
			}
			break;
		case R.id.login_tv_retrieve_password:
			// Inside the dialog, retrieve-password is index 0 of showSecondFragment.
			if (getParentFragment() instanceof KooLoginDialog) {
				((KooLoginDialog) getParentFragment()).showSecondFragment(0);
			} else {
				((ActivityLoginAndReg) getActivity()).switchFragment(ActivityLoginAndReg.FRAGMENT_ID_RETRIEVE_PASSWORD, R.anim.zoom_in, R.anim.zoom_out);
			}
			break;
		}
	}

	private void doLogin() {
		String userName = mEtUserName.getText().toString().trim();
		String password = mEtPassword.getText().toString().trim();
		// Checked before any request is sent; an empty username is reported first, so only one
		// toast appears.
		if (TextUtil.isEmpty(userName)) {
			showToast(TOASTTYPE.NORMAL, "请输入用户名");
			return;
		}
		if (TextUtil.isEmpty(password)) {
			showToast(TOASTTYPE.NORMAL, "请输入密码");
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", userName);
		param.put("password", password);
		// The JSON is first read as a BeanResponse to get the code, and only on success is the
		// same text parsed again into a BeanUser.
		NetworkManager.getInstance(getActivity()).asyncPostRequest("https://mobile.example/common/login", param, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "doLogin interpret!!! json : " + json);
				BeanResponse res = JsonUtil.getResponseBean(json);
				if (res.getCode() == ResponseCode.RESP_CODE_SUCCESS) {
					loginSuccess(BeanUser.fromJson(json));
				} else if (res.getCode() == ResponseCode.RESP_CODE_USER_NOT_EXIST) {
					showToast(TOASTTYPE.NORMAL, "该账号不存在，请注册");
				} else if (res.getCode() == ResponseCode.RESP_CODE_USERNAME_OR_PASSWORD_ERROR) {
					showToast(TOASTTYPE.NORMAL, "用户名或密码错误");
				} else if (res.getCode() == ResponseCode.RESP_CODE_OUT_DEVICE_MAX_NUM) {
					showToast(TOASTTYPE.NORMAL, "您的账号绑定的设备数超过限制数量，请解绑其他设备");
				} else {
					showToast(TOASTTYPE.NORMAL, "登录失败");
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
			}

			@Override
			public void networkException(NetworkException e) {
				myHandler.sendEmptyMessage(103);
				showToast(e);
			}

			@Override
			public void noNetwork() {
				showToast(TOASTTYPE.NO_NETWORK);
			}

			@Override
			public void sidInvalid() {
			}
		});
	}

	private void loginSuccess(BeanUser user) {
		// The dialog check comes first, so a login inside KooLoginDialog never reaches the
		// activity; if neither host matches, nothing happens.
		if (getParentFragment() instanceof KooLoginDialog) {
			((KooLoginDialog) getParentFragment()).loginSuccess(user);
		} else if (getActivity() instanceof ActivityLoginAndReg) {
			((ActivityLoginAndReg) getActivity()).mHandler.obtainMessage(ActivityLoginAndReg.MSG_ID_LOGIN_SUCCESS, user).sendToTarget();
		}
	}
}
