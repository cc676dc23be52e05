/*
 * Collects a username, a phone number or email address and a password, checks them locally, then
 * either registers directly by email or asks the server to send a verification code for phone
 * registration. onClick runs the checks in a fixed order and picks the branch: doEmailRegist posts
 * all three fields, while getVerifyCode posts only the number and, on success, stores a BeanUser
 * holding name, number and password on the activity before moving to the mobile-registration
 * fragment. Both requests report back through JSONInterpret callbacks that only post messages to
 * mHandler, which shows toasts and progress dialogs and switches fragments. A successful email
 * registration hands the resulting BeanUser to the activity's own handler as message 0.
 */
package com.ixleria.android.pad.ui.login;

import android.os.Bundle;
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
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.lib.ui.widget.SlipButton;

import roboguice.inject.InjectView;

/**
 * @description 注册邮箱和手机
 */
public class FragmentRegister extends FragmentBaseLoginAndReg implements
		View.OnClickListener {

	@InjectView(R.id.btn_back)
	ImageView mBtnBack;
	@InjectView(R.id.btn_register_submit)
	Button mBtnSubmit;
	@InjectView(R.id.btn_show_pass)
	SlipButton mBtnShowPass;
	@InjectView(R.id.edt_account)
	EditText mEdtAccount;
	@InjectView(R.id.edt_email)
	EditText mEdtEmail;
	@InjectView(R.id.edt_password)
	EditText mEdtPassword;
	@InjectView(R.id.text_register_terms)
	TextView mTextRegsitationTerms;

	/**
	 * Ids for this fragment's own handler cases; the same handler also receives ActivityBase ids
	 * such as MSG_ID_SHOW_TOAST and the progress dialog ids.
	 */
	private final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 0;
	private final int MSG_ID_MAIL_REGISTER_SUCCESS = 1;

	/**
	 * The network callbacks post messages here instead of acting on the views themselves.
	 * super.handleMessage runs first for every message. After that, a sent verification code leads
	 * to the mobile-registration fragment, and a successful email registration shows a toast and
	 * forwards the BeanUser in msg.obj to the activity's handler.
	 */
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_GET_VERIFY_CODE_SUCCESS:
				mActivity.switchFragment(ActivityLoginAndReg.FRAGMENT_ID_REGISTER_MOBILE, R.anim.zoom_in, R.anim.zoom_out);
				break;
			case MSG_ID_MAIL_REGISTER_SUCCESS:
				// The toast is posted back to this same handler, so it is handled as a separate,
				// later message.
				mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST, "注册成功")
						.sendToTarget();
				mActivity.mHandler.obtainMessage(
						0,
						(BeanUser) msg.obj).sendToTarget();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_register, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mTextRegsitationTerms.setOnClickListener(this);
		ActivityLoginAndReg.bindPassWordSlipButton(mBtnShowPass, mEdtPassword);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mActivity.switchFragment(ActivityLoginAndReg.FRAGMENT_ID_LOGIN,
					R.anim.zoom_in, R.anim.push_right_out);
			break;
		case R.id.text_register_terms:
			mActivity.switchFragment(ActivityLoginAndReg.FRAGMENT_ID_REGISTATION_TERMS, R.anim.zoom_in, R.anim.zoom_out);
			break;
		// The checks stop at the first failure, and each failure shows its own toast. They run in
		// this order: empty username; username length outside 2..16 (1 or 17 is rejected, 2 and 16
		// pass); empty contact; contact matching neither emailFormat nor phoneFormat; empty
		// password; password length outside 4..16. Every check re-reads the text from the
		// EditText.
		case R.id.btn_register_submit:
			if (TextUtil.isEmpty(mEdtAccount.getText().toString())) {
				ToastFactory.showToast(getActivity(), "请输入用户名");
			} else if (TextUtil.getLength(mEdtAccount.getText().toString()) < 2
					|| TextUtil.getLength(mEdtAccount.getText().toString()) > 16) {
				ToastFactory.showToast(getActivity(), "用户名由2-16个字符或汉字组成");
			} else if (TextUtil.isEmpty(mEdtEmail.getText().toString())) {
				ToastFactory.showToast(getActivity(), "请输入手机号\\邮箱");
			} else if (!TextUtil.emailFormat(mEdtEmail.getText().toString())
					&& !TextUtil
							.phoneFormat(mEdtEmail.getText().toString())) {
				ToastFactory.showToast(getActivity(), "您输入的手机号\\邮箱格式有误，请仔细核对");
			} else if (TextUtil.isEmpty(mEdtPassword.getText().toString())) {
				ToastFactory.showToast(getActivity(), "请输入密码");
			} else if (TextUtil.getLength(mEdtPassword.getText().toString()) < 4
					|| TextUtil.getLength(mEdtPassword.getText().toString()) > 16) {
				ToastFactory.showToast(getActivity(), "密码由4-16字符组成，区分大小写");
			} else {
				// A contact that passes both formats takes the email branch, because emailFormat
				// is tested first. Only a contact that fails emailFormat but passes phoneFormat
				// gets a verification code.
				if (TextUtil.emailFormat(mEdtEmail.getText().toString())) {
					// 发送注册请求、
					doEmailRegist(mEdtAccount.getText().toString(), mEdtEmail
							.getText().toString(), mEdtPassword.getText()
							.toString());
				} else if (TextUtil.phoneFormat(mEdtEmail.getText().toString())) {
					// 发送获取验证码请求
					getVerifyCode();
				}
			}
			break;
		}
	}

	// 邮箱注册
	private void doEmailRegist(String username, String email, String password) {
		// The username, email and password are sent as plain POST parameters. The outcome arrives
		// later through the JSONInterpret callbacks below.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", username);
		paramMap.put("email", email);
		paramMap.put("password", password);

		NetworkManager.getInstance(getActivity()).asyncPostRequest(
				"http://mobile-api.example/common/regist", paramMap, null,
				new JSONInterpret() {

					@Override
					public void sidInvalid() {
					}

					// A network failure and a missing network both end as toasts built from string
					// resources. Only the failure case also prints the stack trace.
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
						// The dialog opened here is closed by the MSG_ID_CLOSE_PROGRESS_DIALOG
						// message that cancelProgress posts.
						mHandler.sendEmptyMessage(ActivityBase.MSG_ID_SHOW_PROGRESS_DIALOG);
						LogUtil.d(TAG, "doEmailRegist launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "doEmailRegist interpret!!! json : " + json);
						// The response is parsed into BeanResponse only to read its status code.
						// On code 0 the same JSON is parsed again by BeanUser.fromJson for the
						// user data.
						BeanResponse beanResponse = JsonUtil
								.getResponseBean(json);
						if (beanResponse.getCode() == 0) {
							// 注册成功
							BeanUser user = BeanUser.fromJson(json);
							// The name and email are read from the input fields as they stand when
							// the response arrives, not from the request parameters. They
							// overwrite whatever fromJson parsed.
							user.setUserName(mEdtAccount.getText().toString());
							user.setEmail(mEdtEmail.getText().toString());
							mHandler.obtainMessage(MSG_ID_MAIL_REGISTER_SUCCESS,
									user).sendToTarget();
						} else if (beanResponse.getCode() == 9707) {
							if (TextUtil.emailFormat(mEdtEmail.getText()
									.toString())) {
								mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
										"该用户名已被注册").sendToTarget();
							} else {
								mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
										"该帐号已经被使用").sendToTarget();
							}
						} else if (beanResponse.getCode() == 9722) {
							mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
									"该邮箱已被注册").sendToTarget();
						} else {
							mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_TOAST,
									"注册失败").sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(ActivityBase.MSG_ID_CLOSE_PROGRESS_DIALOG);
						LogUtil.d(TAG, "doEmailRegist cancelProgress!!!");
					}
				});
	}

	// 请求获取验证码
	public void getVerifyCode() {
		// Only the contact field, sent as the mobile number, and a fixed use value of "2" go to
		// the server. The username and password are not part of this request.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", mEdtEmail.getText().toString());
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
						// Unlike the email path, this progress message carries its own dialog text
						// in msg.obj.
						mHandler.obtainMessage(ActivityBase.MSG_ID_SHOW_PROGRESS_DIALOG,
								"正在获取验证码...").sendToTarget();
						LogUtil.d(TAG, "getVerifyCode launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "getVerifyCode interpret!!! json : " + json);
						BeanResponse beanResponse = JsonUtil
								.getResponseBean(json);
						if (beanResponse.getCode() == 0) {
							// On success a new BeanUser is filled from the three fields and stored
							// with setUser before MSG_ID_GET_VERIFY_CODE_SUCCESS is posted. That
							// way it is already on the activity when the handler switches to the
							// mobile-registration fragment.
							BeanUser userBean = new BeanUser();
							userBean.setUserName(mEdtAccount.getText().toString());
							userBean.setMobile_number(mEdtEmail.getText().toString());
							userBean.setPassword(mEdtPassword.getText().toString());
							mActivity.setUser(userBean);// 将用户对象保存至Activity里面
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

}
