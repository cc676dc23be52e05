/*
 * Third-party login. Each platform button gets that platform's service from LoginServiceFactory
 * and starts auth, with this fragment as the AuthListener. On auth success, the uid, token and
 * user name from the returned map are posted to the server along with the platform's enum name. A
 * success code sends the parsed BeanUser to ActivityLoginAndReg; any other code shows one generic
 * failure toast. The loading dialog is shown when auth starts, hidden when it ends, and shown
 * again for the server request.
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
import android.widget.TextView;

import com.dramevel.snslib.login.AuthListener;
import com.dramevel.snslib.login.LoginServiceFactory;
import com.dramevel.snslib.util.AuthPlatFrom;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ResponseCode;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.bean.OpenPlatformInfo;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;

import roboguice.inject.InjectView;

/**
 * 第三方账号登录：选择平台授权，再以授权信息登录；尚未绑定的账号由 ActivityLoginAndReg 转到绑定页
 */
public class FragmentOpenPlatform extends FragmentBase implements OnClickListener, AuthListener {

	protected final String TAG = getClass().getSimpleName();

	@InjectView(R.id.open_platform_btn_sina)
	private Button mBtnSina;
	@InjectView(R.id.open_platform_btn_qq)
	private Button mBtnQQ;
	@InjectView(R.id.open_platform_btn_baidu)
	private Button mBtnBaiDu;
	@InjectView(R.id.open_platform_btn_weixin)
	private Button mBtnWeiXin;
	@InjectView(R.id.open_platform_tv_login)
	private TextView mTvLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_open_platform, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnSina.setOnClickListener(this);
		mBtnQQ.setOnClickListener(this);
		mBtnBaiDu.setOnClickListener(this);
		mBtnWeiXin.setOnClickListener(this);
		// The text link leads back to the account login page.
		mTvLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_platform_btn_sina:
			LoginServiceFactory.getLoginService(AuthPlatFrom.SINA_WEIBO).auth(this);
			break;
		case R.id.open_platform_btn_qq:
			LoginServiceFactory.getLoginService(AuthPlatFrom.QQ).auth(this);
			break;
		case R.id.open_platform_btn_baidu:
			LoginServiceFactory.getLoginService(AuthPlatFrom.BAIDU).auth(this);
			break;
		case R.id.open_platform_btn_weixin:
			LoginServiceFactory.getLoginService(AuthPlatFrom.WEIXIN).auth(this);
			break;
		// This page reaches the login screen only through ActivityLoginAndReg.
		case R.id.open_platform_tv_login:
			((ActivityLoginAndReg) getActivity()).switchFragment(ActivityLoginAndReg.FRAGMENT_ID_LOGIN, R.anim.zoom_in, R.anim.zoom_out);
			break;
		}
	}

	@Override
	public void onAuthStart() {
		myHandler.sendEmptyMessage(102);
	}

	@Override
	public void onAuthSuccess(Map<String, Object> map, AuthPlatFrom authPlatFrom) {
		// Auth has finished, so the dialog from onAuthStart is hidden; the request's
		// launchProgress then shows it again.
		myHandler.sendEmptyMessage(103);
		Map<String, String> param = new HashMap<String, String>();
		// String.valueOf turns a missing key into the text "null" rather than throwing.
		param.put(OpenPlatformInfo.DOMAIN_UID, String.valueOf(map.get(OpenPlatformInfo.DOMAIN_UID)));
		param.put(OpenPlatformInfo.ACCESS_TOKEN, String.valueOf(map.get(OpenPlatformInfo.ACCESS_TOKEN)));
		param.put(OpenPlatformInfo.DOMAIN_UNAME, String.valueOf(map.get(OpenPlatformInfo.DOMAIN_UNAME)));
		// The platform is sent as the name of its enum constant.
		param.put(OpenPlatformInfo.PLATFORM, authPlatFrom.name());
		NetworkManager.getInstance(getActivity()).asyncPostRequest("https://mobile.example/sns/openplatform_login", param, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "openPlatformLogin interpret!!! json : " + json);
				BeanResponse res = JsonUtil.getResponseBean(json);
				if (res.getCode() == ResponseCode.RESP_CODE_SUCCESS) {
					// 未绑定的账号（needConnect）由 ActivityLoginAndReg 转到绑定页
					((ActivityLoginAndReg) getActivity()).mHandler.obtainMessage(ActivityLoginAndReg.MSG_ID_BIND_OPEN_PLATFORM, BeanUser.fromJson(json)).sendToTarget();
				} else {
					// Every code other than success gets the same toast, whereas the account login
					// pages tell the codes apart.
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

	@Override
	public void onAuthError(Map<String, Object> map, AuthPlatFrom authPlatFrom) {
		// The error map is only written to the log; the user sees a generic message.
		LogUtil.d(TAG, "onAuthError " + authPlatFrom.name() + " : " + map);
		myHandler.sendEmptyMessage(103);
		showToast(TOASTTYPE.NORMAL, "授权失败");
	}

	@Override
	public void onAuthCancle() {
		myHandler.sendEmptyMessage(103);
		showToast(TOASTTYPE.NORMAL, "取消授权");
	}
}
