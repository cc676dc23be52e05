/*
 * The second step of a third-party login whose account is not yet linked. The user enters an
 * existing username and password, and these are posted together with the sid of the user that
 * ActivityLoginAndReg holds. The JSONInterpret callbacks show and hide the loading dialog through
 * myHandler's 102 and 103 messages. A success response is parsed into a BeanUser and sent to the
 * activity's handler, and each known failure code gets its own toast.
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
 * 绑定第三方账号：第三方登录尚未绑定（needConnect）时，以已有账号完成绑定
 */
public class FragmentBindOpenPlatform extends FragmentBase implements OnClickListener {

	/**
	 * The tag used by the debug log line in interpret.
	 */
	protected final String TAG = getClass().getSimpleName();

	@InjectView(R.id.bind_open_platform_et_username)
	private EditText mEtUserName;
	@InjectView(R.id.bind_open_platform_et_password)
	private EditText mEtPassword;
	@InjectView(R.id.bind_open_platform_btn_bind)
	private Button mBtnBind;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bind_open_platform, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The injected views are only filled in during super.onViewCreated, so the listener has to
		// be attached here and not in onCreateView.
		mBtnBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_open_platform_btn_bind) {
			doBind();
		}
	}

	private void doBind() {
		String userName = mEtUserName.getText().toString().trim();
		// Both fields are trimmed, so input made only of whitespace counts as empty.
		String password = mEtPassword.getText().toString().trim();
		if (TextUtil.isEmpty(userName)) {
			showToast(TOASTTYPE.NORMAL, "请输入用户名");
			return;
		}
		if (TextUtil.isEmpty(password)) {
			showToast(TOASTTYPE.NORMAL, "请输入密码");
			return;
		}
		// Assumes the host is ActivityLoginAndReg; it is kept final so the callback can read its
		// login user and reach its handler.
		final ActivityLoginAndReg activity = (ActivityLoginAndReg) getActivity();
		Map<String, String> param = new HashMap<String, String>();
		// 第三方登录返回的用户（尚未绑定）带着sid
		param.put("sid", activity.getLoginUser().getSid());
		param.put("username", userName);
		param.put("password", password);
		NetworkManager.getInstance(activity).asyncPostRequest("https://mobile.example/sns/openplatform_bind", param, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "doBind interpret!!! json : " + json);
				BeanResponse res = JsonUtil.getResponseBean(json);
				if (res.getCode() == ResponseCode.RESP_CODE_SUCCESS) {
					// A successful bind is passed on to the activity as MSG_ID_BIND_SUCCESS and is
					// not finished here.
					activity.mHandler.obtainMessage(ActivityLoginAndReg.MSG_ID_BIND_SUCCESS, BeanUser.fromJson(json)).sendToTarget();
				} else if (res.getCode() == ResponseCode.RESP_CODE_USER_NOT_EXIST) {
					showToast(TOASTTYPE.NORMAL, "该账号不存在，请注册");
				} else if (res.getCode() == ResponseCode.RESP_CODE_USERNAME_OR_PASSWORD_ERROR) {
					showToast(TOASTTYPE.NORMAL, "用户名或密码错误");
				} else if (res.getCode() == ResponseCode.RESP_CODE_HAVE_BIND_SNS) {
					showToast(TOASTTYPE.NORMAL, "该账号已绑定第三方账号");
				} else {
					showToast(TOASTTYPE.NORMAL, "绑定失败");
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
			}

			@Override
			public void networkException(NetworkException e) {
				// A network error hides the dialog itself before the toast is shown.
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
}
