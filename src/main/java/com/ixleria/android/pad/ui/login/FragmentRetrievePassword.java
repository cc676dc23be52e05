/*
 * Runs a password reset across three flipper pages: enter a mobile number, enter the code sent to
 * it, then set a new password. Each page's button checks its input locally and then sends an
 * asynchronous request. The request callbacks only post a message id to myHandler, and onHandle
 * then writes error texts, starts the retry countdown or moves to the next page. The page position
 * is kept in mCurrentStep, and gotoNext and gotoLast change it together with the flipper and the
 * step check boxes, so all three stay matched only if every page move goes through those two
 * methods. The countdown and canRetryGetVerifyCode are a second piece of shared state, which
 * stopTime resets.
 */
package com.ixleria.android.pad.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.tools.Base64;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.IxleriaTextUtil;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.ArrayList;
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
 * Three-step password reset hosted inside KooLoginDialog or ActivityLoginAndReg: enter a mobile
 * number and request a code, submit the code, then set a new password. The ViewFlipper page,
 * mCurrentStep and the checked step boxes must move together.
 */
public class FragmentRetrievePassword extends FragmentBase implements View.OnClickListener {
	@InjectView(R.id.view_flipper_retrieve_password)
	ViewFlipper mViewFlipper;
	@InjectView(R.id.btn_back)
	LinearLayout mBtnBack;
	/**
	 * Each error TextView below belongs to one page: text1 to the mobile page, text2 to the code
	 * page and text3 to the password page.
	 */
	@InjectView(R.id.retrieve_pwd_error_1)
	TextView merror_text1;
	@InjectView(R.id.retrieve_pwd_error_2)
	TextView merror_text2;
	@InjectView(R.id.retrieve_pwd_error_3)
	TextView merror_text3;
	@InjectView(R.id.btn_get_verify_code)
	Button mBtnGetVerifyCode;
	@InjectView(R.id.btn_retry_get_verify_code)
	Button mBtnRetryGetVerifyCode;
	@InjectView(R.id.btn_submit_verify_code)
	Button mBtnSubmitVerifyCode;
	@InjectView(R.id.btn_complete_retrieve)
	Button mBtnCompleteRetrieve;
	@InjectView(R.id.check_box_step_one)
	CheckBox mBoxStepOne;
	@InjectView(R.id.check_box_step_two)
	CheckBox mBoxStepTwo;
	@InjectView(R.id.check_box_step_three)
	CheckBox mBoxStepThree;
	@InjectView(R.id.edt_mobile)
	EditText mEdtMobile;
	@InjectView(R.id.edt_verify_code)
	EditText mEdtVerifyCode;
	@InjectView(R.id.edt_set_password)
	EditText mEdtSetPassword;
	@InjectView(R.id.text_send_hint)
	TextView mTextSendHint;
	@InjectView(R.id.btn_show_pass)
	SlipButton mBtnshowPass;
	
	/**
	 * Set in init() from the parent fragment; null when ActivityLoginAndReg hosts this fragment.
	 */
	private KooLoginDialog mParent;

	// handle 消息　Id
	private final int MSG_ID_RETRY_GET_VERIFY_CODE_SUCCESS = 0;
	/**
	 * Ids 0 to 6 are what the request callbacks send and onHandle switches on, so they are kept
	 * apart from 102 and 103, which the same callbacks also send.
	 */
	private final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 1;
	private final int MSG_ID_SUBMIT_VERIFY_CODE_SUCCESS = 2;
	private final int MSG_ID_SET_NEW_PASSWORD_SUCCESS = 3;
	private final int MSG_ID_SET_ERROR_TEXT_1 = 4;
	private final int MSG_ID_SET_ERROR_TEXT_2 = 5;
	private final int MSG_ID_SET_ERROR_TEXT_3 = 6;

	/**
	 * Holds both the index of the shown flipper page and the index of the last checked step box: 0
	 * is mobile, 1 is code, 2 is new password. gotoNext and gotoLast are the only methods that
	 * change it.
	 */
	private int mCurrentStep = 0;
	/**
	 * The step boxes are stored in page order, so mBoxList.get(mCurrentStep) is always the box of
	 * the current page.
	 */
	private ArrayList<CheckBox> mBoxList = new ArrayList<CheckBox>();
	private CountDownTimer mCountDownTimer;
	/**
	 * True while no countdown runs. setRetryBtn clears it, and onFinish or stopTime set it back,
	 * so a second success during a countdown starts no extra timer.
	 */
	private boolean canRetryGetVerifyCode = true;

	public FragmentRetrievePassword() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.fragment_retrieve_password, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		// getParentFragment() returns null when the fragment sits directly in an activity, and
		// casting null succeeds, so mParent stays null and the activity branches are taken.
		mParent = (KooLoginDialog) getParentFragment();
		mBtnBack.setOnClickListener(this);
		mBtnGetVerifyCode.setOnClickListener(this);
		mBtnRetryGetVerifyCode.setOnClickListener(this);
		mBtnSubmitVerifyCode.setOnClickListener(this);
		mBtnCompleteRetrieve.setOnClickListener(this);

		// Cleared first because init runs on every onViewCreated while the list outlives the view.
		// Without this, a recreated view would append three more boxes and indexes 0 to 2 would
		// still point at the old views.
		mBoxList.clear();
		mBoxList.add(mBoxStepOne);
		mBoxList.add(mBoxStepTwo);
		mBoxList.add(mBoxStepThree);
		mBoxList.get(0).setChecked(true);
		// 密码显隐控制
		ActivityLoginAndReg.bindPassWordSlipButton(mBtnshowPass, mEdtSetPassword);
		// 输入框监听
		mEdtMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the mobile-page error, including the setText("") done in
				// onResume.
				merror_text1.setText("");
			}
		});
		mEdtSetPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				merror_text3.setText("");
			}
		});
		mEdtVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				merror_text2.setText("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// On the first page Back leaves the flow; on any later page it only steps back one
			// page.
			if (mCurrentStep == 0) {
				// 返回登录页
				if (mParent != null)
					mParent.showSecondFragment(2);
				else
					((ActivityLoginAndReg) getActivity()).switchFragment(ActivityLoginAndReg.FRAGMENT_ID_LOGIN, R.anim.zoom_in, R.anim.zoom_out);
			} else {
				gotoLast();
			}
			break;
		case R.id.btn_get_verify_code:
			// The empty check runs before the format check so a blank field gets its own message.
			// Only a number that passes phoneFormat reaches the request.
			if (TextUtil.isEmpty(mEdtMobile.getText().toString().trim())) {
				merror_text1.setText("请输入手机号");
				break;
			}
			if(IxleriaTextUtil.phoneFormat(mEdtMobile.getText().toString().trim())){
				getVerifyCode(false);
			}else{
				merror_text1.setText("您输入的手机号有误，请仔细核对");
			}	
			break;
		case R.id.btn_retry_get_verify_code:
			// No validation here, because the mobile field from page one still holds the number
			// that was already checked.
			getVerifyCode(true);
			break;
		case R.id.btn_submit_verify_code:
			// Only emptiness is checked here; whether the code is correct is decided by the reply
			// to submitVerifyCode.
			if (TextUtil.isEmpty(mEdtVerifyCode.getText().toString().trim())) {
				merror_text2.setText("请输入验证码");
			} else {
				submitVerifyCode();
			}
			break;
		case R.id.btn_complete_retrieve:
			// On failure checkPwd has already written its message, so nothing else is needed here.
			if (checkPwd()) {
				setNewPassword();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检验密码
	 */
	private boolean checkPwd() {
		boolean valid = false;
		// isPwdInvalid returns a code. 1, 2 and 3 each pick a message, and any other value counts
		// as valid; for example, 0 returns true and leaves merror_text3 unchanged.
		int flag = IxleriaTextUtil.isPwdInvalid(mEdtSetPassword.getText().toString());
		switch (flag) {
		case 1:
			merror_text3.setText("密码由6-16字符组成，区分大小写");
			break;
		case 2:
			merror_text3.setText("您输入的密码含有空格，请重新输入");
			break;
		case 3:
			merror_text3.setText("请输入密码");
			break;
		default:
			valid = true;
			break;
		}
		return valid;
	}

	private void gotoNext() {
		mViewFlipper.setInAnimation(getActivity(), R.anim.push_left_in);
		mViewFlipper.setOutAnimation(getActivity(), R.anim.push_left_out);
		// Flipper page and counter advance together, and then the new page's box is checked. A
		// sent code moves from 0 to 1, and a verified code moves from 1 to 2.
		mViewFlipper.showNext();
		mCurrentStep++;
		mBoxList.get(mCurrentStep).setChecked(true);
	}

	private void gotoLast() {
		// Leaving the code page cancels the countdown and allows retry again, so sending a new
		// code from page one starts a fresh 60-second timer.
		if (mCurrentStep == 1) {
			stopTime();
		}
		mViewFlipper.setInAnimation(getActivity(), R.anim.push_right_in);
		mViewFlipper.setOutAnimation(getActivity(), R.anim.push_right_out);
		mViewFlipper.showPrevious();
		// The box is unchecked before the decrement so it is the box of the page being left. For
		// example, going back from page 2 unchecks box 2 and leaves boxes 0 and 1 checked.
		mBoxList.get(mCurrentStep).setChecked(false);
		mCurrentStep--;
	}

	private void setRetryBtn() {
		if (canRetryGetVerifyCode) {
			canRetryGetVerifyCode = false;
			// Runs 60000 ms with 1000 ms ticks. Each tick keeps retry disabled and shows
			// millisUntilFinished / 1000 by integer division, so 59500 shows 59; onFinish enables
			// the button again.
			mCountDownTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					mBtnRetryGetVerifyCode.setEnabled(false);
					mBtnRetryGetVerifyCode.setText(getString(R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code_wait, millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					mBtnRetryGetVerifyCode.setEnabled(true);
					mBtnRetryGetVerifyCode.setText(getString(R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code));
					canRetryGetVerifyCode = true;
				}
			};
			mCountDownTimer.start();
		}
	}

	/**
	 * 获取验证码
	 */
	public void getVerifyCode(final boolean isRetry) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Trimmed, so the number sent is the same text that phoneFormat accepted.
		paramMap.put("mobile", mEdtMobile.getText().toString().trim());
		paramMap.put("use", "1");

		NetworkManager.getInstance(getActivity()).asyncPostRequest("https://mobi.service.example/common/send_vcode", paramMap, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
				LogUtil.d(TAG, "getVerifyCode launchProgress!!!");
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "getVerifyCode interpret!!! json : " + json);
				BeanResponse beanResponse = JsonUtil.getResponseBean(json);
				// isRetry only decides where the result lands. A retry comes from the code page,
				// so its errors go to merror_text2 and success just restarts the countdown. A
				// first request reports to merror_text1, and success moves to the code page.
				if (isRetry) {
					if (beanResponse.getCode() == 0) {
						myHandler.sendEmptyMessage(MSG_ID_RETRY_GET_VERIFY_CODE_SUCCESS);
					} else if(beanResponse.getCode() == 9717) {//未注册用户
						myHandler.obtainMessage(MSG_ID_SET_ERROR_TEXT_2, "您的手机未注册").sendToTarget();
					}else {
						myHandler.obtainMessage(MSG_ID_SET_ERROR_TEXT_2, "获取验证码失败").sendToTarget();
					}
				} else {
					if (beanResponse.getCode() == 0) {
						myHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESS);
					} else if(beanResponse.getCode() == 9717) {//未注册用户
						myHandler.obtainMessage(MSG_ID_SET_ERROR_TEXT_1, "您的手机未注册").sendToTarget();
					}else {
						myHandler.obtainMessage(MSG_ID_SET_ERROR_TEXT_1, "获取验证码失败").sendToTarget();
					}
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
				LogUtil.d(TAG, "getVerifyCode cancelProgress!!!");
			}

			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
				showToast(e);
				myHandler.sendEmptyMessage(103);
			}

			@Override
			public void noNetwork() {
				myHandler.sendEmptyMessage(103);
				showToast(TOASTTYPE.NO_NETWORK);
			}

			@Override
			public void sidInvalid() {
			}
		});
	}

	/**
	 * 验证验证码的正确性
	 */
	public void submitVerifyCode() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("verify_code", mEdtVerifyCode.getText().toString().trim());
		paramMap.put("mobile", mEdtMobile.getText().toString().trim());
		paramMap.put("use", "1");

		NetworkManager.getInstance(getActivity()).asyncPostRequest("https://mobi.service.example/common/verify_code", paramMap, null, new JSONInterpret() {
			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
			}

			@Override
			public void interpret(String json) {
				BeanResponse beanResponse = JsonUtil.getResponseBean(json);
				// Any nonzero code is shown as a wrong code, whatever reason the server gives.
				if (beanResponse.getCode() == 0) {
					myHandler.sendEmptyMessage(MSG_ID_SUBMIT_VERIFY_CODE_SUCCESS);
				} else {
					myHandler.obtainMessage(MSG_ID_SET_ERROR_TEXT_2, "验证码错误").sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
			}

			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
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

	/**
	 * 设置新密码
	 */
	public void setNewPassword() {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The mobile and code are read from the earlier pages' fields, which still hold them while
		// page three is shown.
		paramMap.put("verify_code", mEdtVerifyCode.getText().toString().trim());
		paramMap.put("mobile", mEdtMobile.getText().toString().trim());
		// The password is sent Base64-encoded, built from the bytes of the trimmed text in the
		// platform default charset.
		String new_pwd = Base64.encode(mEdtSetPassword.getText().toString().trim().getBytes());
		paramMap.put("password", new_pwd);

		NetworkManager.getInstance(getActivity()).asyncPostRequest("https://mobi.service.example/findpwd/basemobile", paramMap, null, new JSONInterpret() {
			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
				LogUtil.d(TAG, "setNewPassword launchProgress!!!");
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "setNewPassword interpret!!! json : " + json);
				BeanResponse beanResponse = JsonUtil.getResponseBean(json);
				if (beanResponse.getCode() == 0) {
					myHandler.sendEmptyMessage(MSG_ID_SET_NEW_PASSWORD_SUCCESS);
				} else {
					myHandler.obtainMessage(MSG_ID_SET_ERROR_TEXT_3, "设置密码失败").sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
				LogUtil.d(TAG, "setNewPassword cancelProgress!!!");
			}

			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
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
	public void onDestroy() {
		// Cancels any running countdown so its callbacks stop updating this fragment's views once
		// it is destroyed.
		stopTime();
		super.onDestroy();
	}

	@Override
	public void onHandle(Message msg) {
		switch (msg.what) {
		case MSG_ID_RETRY_GET_VERIFY_CODE_SUCCESS:
			merror_text2.setText("");
			setRetryBtn();
			break;
		case MSG_ID_GET_VERIFY_CODE_SUCCESS:
			// The hint and countdown are set up before gotoNext so the code page already shows
			// them as it slides in.
			mTextSendHint.setText(getString(R.string.login_and_reg_retrieve_password_already_send_sms, TextUtil.hideMobile(mEdtMobile.getText().toString())));
			setRetryBtn();
			gotoNext();
			break;
		case MSG_ID_SUBMIT_VERIFY_CODE_SUCCESS:
			merror_text2.setText("");
			gotoNext();
			break;
		case MSG_ID_SET_NEW_PASSWORD_SUCCESS:
			showToast(TOASTTYPE.NORMAL, "修改成功");
			merror_text3.setText("");
			// After success the host swaps back to the login fragment, which replaces and
			// destroys this one.
			if (mParent != null)
				mParent.showSecondFragment(2);
			else
				((ActivityLoginAndReg) getActivity()).switchFragment(ActivityLoginAndReg.FRAGMENT_ID_LOGIN, R.anim.zoom_in, R.anim.zoom_out);
			break;
		case MSG_ID_SET_ERROR_TEXT_1:
			merror_text1.setText((String) msg.obj);
			break;
		case MSG_ID_SET_ERROR_TEXT_2:
			merror_text2.setText((String) msg.obj);
			break;
		case MSG_ID_SET_ERROR_TEXT_3:
			merror_text3.setText((String) msg.obj);
			break;
		default:
			break;
		}
	}

	private void stopTime() {
		// Does nothing when no timer is running, for example in onDestroy after gotoLast has
		// already stopped it or when no code was ever sent.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			canRetryGetVerifyCode = true;
		}
	}

	@Override
	public void onResume() {
		// Inputs are cleared on resume only while on the first step, so later steps keep the
		// number and code that their requests still send.
		if (mCurrentStep == 0) {
			mEdtMobile.setText("");
			mEdtVerifyCode.setText("");
			mEdtSetPassword.setText("");
		}
		super.onResume();
	}
}
