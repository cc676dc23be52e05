/*
 * Lets the user replace the bound phone number. It takes the old number from its arguments,
 * requests a verification code for the new number, and then submits the new number, the old number
 * and the code together. Validation failures and server error codes all appear in one error label,
 * and both input watchers clear that label as soon as the user edits. The interpret callbacks post
 * messages or runnables to myHandler rather than setting views themselves. A successful code
 * request starts a 60-second resend countdown, which onDestroy cancels; the back button and a
 * successful update both hand control to the parent's backToSecurityFragment.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.IxleriaTextUtil;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityMain;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;

import roboguice.inject.InjectView;

/**
 * 串改绑定手机的界面
 */
public class FragmentBindMobile extends FragmentBase implements View.OnClickListener {
	
	/**
	 * Message ids dispatched in onHandle; MSG_ID_ERROR carries the text to show as msg.obj.
	 */
	private static final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 10;
	private static final int MSG_ID_ERROR = 11;
	@InjectView(R.id.btn_back)
	TextView mBtn_back;
	@InjectView(R.id.common_title)
	TextView mFragment_title;
	@InjectView(R.id.input_mobile_edit)
	EditText mMobile_edit;
	@InjectView(R.id.input_verify_code_edit)
	EditText mCode_edit;
	@InjectView(R.id.btn_register_get_verifycode)
	Button mBtn_repeat_get_code;
	
	/**
	 * Guards setRetryBtn so only one countdown runs at a time; it is cleared when a countdown
	 * starts and set again in onFinish.
	 */
	private boolean canRetryGetVerifyCode = true;
	@InjectView(R.id.btn_change_bind_mobile)
	Button mBtn_bind_mobile;
	@InjectView(R.id.security_mobile_error_text)
	TextView mError_code_text;
	/**
	 * Read from the arguments in onViewCreated, sent as oldMobile, and handed back unchanged on
	 * back press.
	 */
	private String old_mobile;
	private FragmentPersonCommon mParentFragment;
	private String new_mobile;
	private CountDownTimer mCountDownTimer;
	private ActivityMain mActivityMain;

	/**
	 * Instances must come from here, because onViewCreated reads the number from getArguments()
	 * under the same "old_mobile" key.
	 */
	public static FragmentBindMobile getInstance(String old_mobile){
		FragmentBindMobile fragmentBindMobile = new FragmentBindMobile();
		Bundle bundle = new Bundle();
		bundle.putString("old_mobile", old_mobile);
		fragmentBindMobile.setArguments(bundle);
		return fragmentBindMobile;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_bind_mobile, null);
		// Returning true consumes every touch on the root view, so touches are not passed to views
		// lying beneath this fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both casts require the host activity to be ActivityMain and the parent fragment to be
		// FragmentPersonCommon; any other host throws ClassCastException.
		mActivityMain = (ActivityMain) getActivity();
		old_mobile = getArguments().getString("old_mobile");
		mParentFragment = (FragmentPersonCommon)getParentFragment();
		mFragment_title.setText("密保手机");
		mCode_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Clearing in beforeTextChanged removes a shown error on the first keystroke,
				// before the text changes.
				if (!TextUtil.isEmpty(mError_code_text.getText().toString())) {
					mError_code_text.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mMobile_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Same clearing for the mobile field, so editing either field dismisses the shared
				// error.
				if (!TextUtil.isEmpty(mError_code_text.getText().toString())) {
					mError_code_text.setText("");
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mBtn_back.setOnClickListener(this);
		mBtn_repeat_get_code.setOnClickListener(this);
		mBtn_bind_mobile.setOnClickListener(this);
	}

	@Override
	public void onHandle(Message msg) {
		// Receives what the network callbacks send to myHandler: a successful code request starts
		// the countdown, and an error shows its msg.obj string.
		switch (msg.what) {
		case MSG_ID_GET_VERIFY_CODE_SUCCESS:
			setRetryBtn();
			break;
		case MSG_ID_ERROR:
			String error = (String) msg.obj;
			mError_code_text.setText(error);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Passes the unchanged old number, so the parent shows the binding that was in place
			// before.
			mParentFragment.backToSecurityFragment(old_mobile);
			break;
		case R.id.btn_register_get_verifycode:
		    mError_code_text.setText("");
		    // No separate empty check runs here, unlike checkMobileAndCode; the raw text goes
		    // straight to phoneFormat.
		    if(!IxleriaTextUtil.phoneFormat(mMobile_edit.getText().toString())){
                mError_code_text.setText("您输入的手机号有误，请仔细核对");
                break;
            }
			getVerifyCode();
			break;
		case R.id.btn_change_bind_mobile:
			mError_code_text.setText("");
			// checkMobileAndCode writes its own error text, so a false result only needs to skip
			// the request.
			if (checkMobileAndCode(mMobile_edit.getText().toString(), mCode_edit.getText().toString())) {
				doUpdateBindMobile(mMobile_edit.getText().toString(),old_mobile, mCode_edit.getText().toString());
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 检查手机号和验证码
	 */
	private boolean checkMobileAndCode(String mobile, String code) {
		// Checks run in order: empty mobile, malformed mobile, then empty code. The first failure
		// sets its message and returns, so only one message ever shows; with both fields empty,
		// only the empty-mobile message appears.
		boolean isValid = false;
		if (TextUtil.isEmpty(mobile)) {
			mError_code_text.setText("请输入手机号");
			return false;
		} else if (!IxleriaTextUtil.phoneFormat(mobile)) {
			mError_code_text.setText("您输入的手机号有误，请仔细核对");
			return false;
		}
		if (TextUtil.isEmpty(code)) {
			mError_code_text.setText("请输入验证码");
			return false;
		}
		isValid = true;
		return isValid;
	}

	
	/**
	 * 获得验证码
	 */
	public void getVerifyCode() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", mMobile_edit.getText().toString());
		paramMap.put("use", "3");// 验证用途，3为修改绑定手机
		
		// The request carries only the mobile number and the use value, with no sid, unlike the
		// update request.
		NetworkManager.getInstance(getActivity()).asyncPostRequest("http://api.learning.example/common/send_vcode", paramMap, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
				LogUtil.d(TAG, "getVerifyCode launchProgress!!!");
			}

			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "getVerifyCode interpret!!! json : " + json);
				BeanResponse beanResponse = JsonUtil.getResponseBean(json);
				// Code 0 triggers the countdown through MSG_ID_GET_VERIFY_CODE_SUCCESS, 9716
				// reports the number as already registered, and any other code shows a generic
				// failure.
				if (beanResponse.getCode() == 0) {
					myHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESS);
				} else if (beanResponse.getCode() == 9716) {
					myHandler.obtainMessage(MSG_ID_ERROR, "您的手机号已注册").sendToTarget();
				}else{
					myHandler.obtainMessage(MSG_ID_ERROR, "获取验证码失败").sendToTarget();
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
				LogUtil.d(TAG, "getVerifyCode cancelProgress!!!");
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
				mActivityMain.showSidInvaildDialog();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancelling stops later ticks from calling getString and updating the button after the
		// fragment is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 执行串改绑定手机的操作
	 */
	private void doUpdateBindMobile(String mobile,String oldmobile,String verifycode) {
		Map<String, String> params = new HashMap<String, String>();
		// The session id comes from the shared preferences; the reply is handled by
		// bindMobileInterpret.
		params.put("sid", mPreferencesCommons.getSid());
		params.put("mobile", mobile);
		params.put("oldMobile", oldmobile);
		params.put("verify_code", verifycode);
		NetworkManager.getInstance(getActivity()).asyncPostRequest("http://api.learning.example/common/updateBindMobile", params, null, bindMobileInterpret);
	}
	
	
	/**
	 * A single callback kept as a field for the update request; it parses the reply with Gson
	 * directly instead of JsonUtil, and it maps response codes to messages through MSG_ID_ERROR.
	 */
	JSONInterpret bindMobileInterpret = new JSONInterpret() {

		@Override
		public void interpret(String json) {
			BeanResponse bean = new Gson().fromJson(json, BeanResponse.class);
			if (bean.getCode() == 0) {
				// The runnable reads and trims mMobile_edit when it runs, so the parent receives
				// the number currently in the field as the new binding.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						mParentFragment.backToSecurityFragment(mMobile_edit.getText().toString().trim());
						
					}
				});
			} else if (bean.getCode() == 9724) {
				myHandler.obtainMessage(MSG_ID_ERROR, "验证码错误，请重新输入").sendToTarget();
			} else if (bean.getCode() == 9724) {
				myHandler.obtainMessage(MSG_ID_ERROR, "验证码已失效，请重新获取").sendToTarget();
			} else if (bean.getCode() == 9801) {
				myHandler.obtainMessage(MSG_ID_ERROR, "验证码错误，请重新输入").sendToTarget();
			} else if (bean.getCode() == 9716) {
				myHandler.obtainMessage(MSG_ID_ERROR, "该手机号已注册").sendToTarget();
			}
		}

		@Override
		public void cancelProgress() {
			myHandler.sendEmptyMessage(103);
		}

		@Override
		public void launchProgress() {
			myHandler.sendEmptyMessage(102);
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
			mActivityMain.showSidInvaildDialog();
		}
	};
	
	/**
	 * Counts down 60000 ms in 1000 ms ticks. Each tick disables the button and shows the remaining
	 * whole seconds, for example 45000 ms left shows 45. onFinish re-enables the button, restores
	 * its background and text, and allows a new countdown.
	 */
	private void setRetryBtn() {
		// A second success during a running countdown is ignored, so mCountDownTimer always refers
		// to the running timer that onDestroy cancels.
		if (canRetryGetVerifyCode) {
			canRetryGetVerifyCode = false;
			mCountDownTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					mBtn_repeat_get_code.setEnabled(false);
					mBtn_repeat_get_code.setBackgroundResource(R.drawable.bg_btn_enable_click);
					mBtn_repeat_get_code.setText(getString(R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code_wait, millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					mBtn_repeat_get_code.setEnabled(true);
					mBtn_repeat_get_code.setBackgroundResource(R.drawable.btn_get_verifycode_selector);
					mBtn_repeat_get_code.setText(getString(R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code));
					canRetryGetVerifyCode = true;
				}
			};
			mCountDownTimer.start();
		}
	}
}
