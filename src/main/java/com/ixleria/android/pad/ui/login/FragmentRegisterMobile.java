/*
 * Finishes phone registration: the user types the SMS verification code, and doMobileRegist posts
 * it together with the username, mobile number and password read from mActivity.getLoginUser(). On
 * entry a 30-second countdown locks the resend button, and a successful resend through
 * getVerifyCode calls setRetryBtn again. The canRetryGetVerifyCode flag and mCountDownTimer are
 * shared by these paths. Network callbacks only post messages to mHandler, which shows toasts,
 * runs the countdown and on success forwards the returned BeanUser to the activity's handler as
 * message 0. Leaving through back or onDestroy cancels the timer.
 */
package com.ixleria.android.pad.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;

import roboguice.inject.InjectView;

public class FragmentRegisterMobile extends FragmentBaseLoginAndReg implements
		View.OnClickListener {

	/**
	 * Ids for this fragment's own handler cases. They share the handler with ActivityBase ids such
	 * as MSG_ID_SHOW_TOAST.
	 */
	public static final int MSG_ID_MOBILE_REGIST_SUCCESS = 0;
	public static final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 1;

	@InjectView(R.id.btn_back)
	ImageView mBtnBack;
	@InjectView(R.id.btn_submit_verify_code)
	Button mBtnRegisterMobile;
	@InjectView(R.id.btn_retry_get_verify_code)
	Button mBtnRetryGetVerifyCode;
	@InjectView(R.id.edt_verify_code)
	EditText mEdtVerifyCode;
	@InjectView(R.id.text_send_hint)
	TextView mTextSendHint;

	// 是否可以重试获取验证码
	private boolean canRetryGetVerifyCode = true;

	// 重试按钮倒计时
	private CountDownTimer mCountDownTimer;

	/**
	 * super.handleMessage runs first for every message. Registration success posts a toast back to
	 * this handler and passes the BeanUser in msg.obj to the activity's handler as message 0. A
	 * successful resend only tries to restart the countdown.
	 */
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_MOBILE_REGIST_SUCCESS:
				mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST, "注册成功")
						.sendToTarget();
				mActivity.mHandler.obtainMessage(
						0,
						(BeanUser) msg.obj).sendToTarget();
				break;
			case MSG_ID_GET_VERIFY_CODE_SUCCESS:
				setRetryBtn();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_register_mobile, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnBack.setOnClickListener(this);
		mBtnRegisterMobile.setOnClickListener(this);
		mBtnRetryGetVerifyCode.setOnClickListener(this);
		// Starts the countdown as soon as the view exists, so the resend button is locked on
		// arrival.
		setRetryBtn();
		// The hint shows the stored mobile number after passing it through TextUtil.hideMobile.
		mTextSendHint
				.setText(getString(
						R.string.login_and_reg_retrieve_password_already_send_sms,
						TextUtil.hideMobile(mActivity.getLoginUser()
								.getMobile_number())));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Stopping the timer first keeps onTick and onFinish from updating the retry button
			// after the screen has been switched away.
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mActivity.switchFragment(ActivityLoginAndReg.FRAGMENT_ID_LOGIN,
					R.anim.zoom_in, R.anim.push_right_out);
			break;
		case R.id.btn_retry_get_verify_code:
			getVerifyCode();
			break;
		case R.id.btn_submit_verify_code:
			doMobileRegist();
			break;
		}
	}

	/**
	 * The username, mobile number and password come from the activity's stored user, not from
	 * fields on this screen. Only the verification code is read here, and it is sent without a
	 * local check.
	 */
	private void doMobileRegist() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", mActivity.getLoginUser().getUserName());
		paramMap.put("mobile", mActivity.getLoginUser().getMobile_number());
		paramMap.put("password", mActivity.getLoginUser().getPassword());
		paramMap.put("verify_code", mEdtVerifyCode.getText().toString());

		NetworkManager.getInstance(getActivity()).asyncPostRequest(
				"http://mobile-api.example/common/mobiregist", paramMap, null,
				new JSONInterpret() {

					@Override
					public void sidInvalid() {
					}

					@Override
					public void networkException(NetworkException e) {
						e.printStackTrace();
						mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
								getString(R.string.network_error))
								.sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
								getString(R.string.no_network)).sendToTarget();
					}

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(ActivityBase.MSG_ID_SHOW_PROGRESS_DIALOG);
						LogUtil.d(TAG, "doMobileRegist launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "doMobileRegist interpret!!! json : " + json);
						BeanResponse beanResponse = JsonUtil
								.getResponseBean(json);
						// On code 0, BeanUser.fromJson parses the full response. The stored mobile
						// number and username are then set on the parsed user before it goes to
						// the handler.
						if (beanResponse.getCode() == 0) {
							// 注册成功
							BeanUser user = BeanUser.fromJson(json);
							user.setMobile_number(mActivity.getLoginUser()
									.getMobile_number());
							user.setUserName(mActivity.getLoginUser()
									.getUserName());
							mHandler.obtainMessage(MSG_ID_MOBILE_REGIST_SUCCESS,
									user).sendToTarget();
						} else if (beanResponse.getCode() == 9707) {
							mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
									"该用户名已被使用").sendToTarget();
						} else if (beanResponse.getCode() == 9802) {
							mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
									"您的验证码有误，请核对后重新输入或者重新获取验证码")
									.sendToTarget();
						} else {
							mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
									"注册失败").sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(ActivityBase.MSG_ID_CLOSE_PROGRESS_DIALOG);
						LogUtil.d(TAG, "doMobileRegist cancelProgress!!!");
					}
				});
	}

	/**
	 * The flag makes this a no-op while a countdown started here is running, and onFinish sets the
	 * flag back to true. The timer runs for 30000 ms with a tick every 1000 ms. Each tick keeps
	 * the button disabled and shows the whole seconds left, so a tick with 12400 ms left shows 12.
	 * onFinish re-enables the button and restores its normal label.
	 */
	private void setRetryBtn() {
		if (canRetryGetVerifyCode) {
			canRetryGetVerifyCode = false;
			mCountDownTimer = new CountDownTimer(30 * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					mBtnRetryGetVerifyCode.setEnabled(false);
					mBtnRetryGetVerifyCode
							.setText(getString(
									R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code_wait,
									millisUntilFinished / 1000));
				}

				public void onFinish() {
					mBtnRetryGetVerifyCode.setEnabled(true);
					mBtnRetryGetVerifyCode
							.setText(getString(R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code));
					canRetryGetVerifyCode = true;
				}
			};
			mCountDownTimer.start();
		}
	}

	// 再次请求获取验证码
	public void getVerifyCode() {
		// Resends to the stored mobile number with the same use value of "2" that the first code
		// request sent.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", mActivity.getLoginUser().getMobile_number());
		paramMap.put("use", "2");

		NetworkManager.getInstance(getActivity()).asyncPostRequest(
				"http://mobile-api.example/common/send_vcode", paramMap, null,
				new JSONInterpret() {

					@Override
					public void sidInvalid() {
					}

					@Override
					public void networkException(NetworkException e) {
						e.printStackTrace();
						mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
								getString(R.string.network_error))
								.sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
								getString(R.string.no_network)).sendToTarget();
					}

					@Override
					public void launchProgress() {
						// A resend opens no progress dialog; this callback only logs, while
						// cancelProgress still posts the close message.
						LogUtil.d(TAG, "getVerifyCode launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "getVerifyCode interpret!!! json : " + json);
						BeanResponse beanResponse = JsonUtil
								.getResponseBean(json);
						// Only code 0 reaches setRetryBtn. A failed resend therefore starts no new
						// countdown, and the button stays enabled.
						if (beanResponse.getCode() == 0) {
							mHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESS);
						} else if (beanResponse.getCode() == 9716) {
							mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
									"该手机号已经被注册").sendToTarget();
						} else {
							mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
									"获取验证码失败").sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(ActivityBase.MSG_ID_CLOSE_PROGRESS_DIALOG);
						LogUtil.d(TAG, "getVerifyCode cancelProgress!!!");
					}
				});
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops any pending ticks from reaching the views of a destroyed fragment.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

}
