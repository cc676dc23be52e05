/*
 * Changes the logged-in user's password. Three fields are first validated locally, then the old
 * and new passwords are Base64-encoded and posted with the session id. Results come back through
 * myHandler, either as the success message handled in onHandle or as posted runnables that write
 * the error label. On success the fields are cleared, the success layout and back button are
 * shown, and the activity's loginout runs. One shared watcher clears the error label whenever any
 * of the three fields is edited.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.tools.Base64;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.IxleriaTextUtil;
import com.ixleria.android.pad.ui.common.LoadingDialog;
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
 * 修改密码
 *
 */
public class FragmentModifyPassword extends FragmentBase implements View.OnClickListener {

	protected final String TAG = getClass().getSimpleName();


	/**
	 * The only id that onHandle acts on; it is sent when the server returns code 0.
	 */
	private final int MSG_ID_MODIFY_SUCCESS = 1;

	@InjectView(R.id.btn_back)
	TextView mBtnBack;

	@InjectView(R.id.common_title)
	TextView mFragment_title;
	
	@InjectView(R.id.btn_modify_pass_submit)
	Button mBtnSubmit;

	@InjectView(R.id.modify_pwd_error_text)
	TextView mError_text;
	@InjectView(R.id.modify_pwd_new_pwd_edit)
	EditText mEdtNewPassword;
	@InjectView(R.id.modify_pwd_new_repeat_pwd_edit)
	EditText mEdtNewRepeatPassword;
	
	@InjectView(R.id.modify_pwd_curr_pwd_edit)
	EditText mEdtOldPassword;
	
	/**
	 * Shown after a successful change and hidden again by the back button.
	 */
	@InjectView(R.id.modify_pwd_success_layout)
	LinearLayout mSucess_layout;
	
	/**
	 * One instance serves all three fields, since it only clears the shared error label.
	 */
	private MyTextWatch textWatch = new MyTextWatch();
	
	private ActivityMain mActivityMain;
	protected LoadingDialog mDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modify_password, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDialog = new LoadingDialog(getActivity());
		mFragment_title.setText("修改密码");
		// The back button stays hidden until a change succeeds, and its click only hides the
		// success panel; it does not leave the fragment.
		mBtnBack.setVisibility(View.GONE);
		mBtnBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		
		mEdtOldPassword.addTextChangedListener(textWatch);
		mEdtNewPassword.addTextChangedListener(textWatch);
		mEdtNewRepeatPassword.addTextChangedListener(textWatch);
		mEdtOldPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);  //这样点击软键盘的右下角，就能立即跳到下一个输入框
        mEdtNewPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEdtNewRepeatPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);

	    mActivityMain = (ActivityMain) getActivity();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mSucess_layout.setVisibility(View.GONE);
			mBtnBack.setVisibility(View.GONE);
			break;
		case R.id.btn_modify_pass_submit:
			mError_text.setText("");
			if (checkPwd(mEdtOldPassword.getText().toString(), mEdtNewPassword.getText().toString(), mEdtNewRepeatPassword.getText().toString())) {
				doModifyPassword();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only after all checks pass, each failure setting one message. Old-password
	 * errors come first, then new-password errors, then sameness, then the repeat match. For
	 * example, old "abc123", new "abc123" and repeat "xyz" report identical passwords rather than
	 * a mismatch. Result values of isPwdInvalid other than 1 to 3 pass.
	 */
	private boolean checkPwd(String old_pwd, String new_pwd, String repeat_pwd) {
		// 1: 长度不符, 2: 含有空格, 3: 为空
		switch (IxleriaTextUtil.isPwdInvalid(old_pwd)) {
		case 1:
			mError_text.setText("旧密码由6-16字符组成，区分大小写");
			return false;
		case 2:
			mError_text.setText("旧密码不能包含空格，请重新输入");
			return false;
		case 3:
			mError_text.setText("请输入旧密码");
			return false;
		}
		
		switch (IxleriaTextUtil.isPwdInvalid(new_pwd)) {
		case 1:
			mError_text.setText("新密码由6-16字符组成，区分大小写");
			return false;
		case 2:
			mError_text.setText("新密码不能包含空格，请重新输入");
			return false;
		case 3:
			mError_text.setText("请输入新密码");
			return false;
		}
		
		if (old_pwd.equals(new_pwd)) {
			mError_text.setText("新密码和旧密码不能相同");
			return false;
		}
		
		if (!repeat_pwd.equals(new_pwd)) {
			mError_text.setText("两次输入新密码不一致，请重新输入");
			return false;
		}
		
		return true;
	}

	/**
	 * 修改密码
	 */
	private void doModifyPassword() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sid", mPreferencesCommons.getSid());
		
		// Each password is trimmed, turned into bytes with the platform default charset, and
		// Base64-encoded. That is an encoding, not encryption.
		String old_pwd = Base64.encode(mEdtOldPassword.getText().toString().trim().getBytes());
		paramMap.put("old_pwd", old_pwd);
		String new_pwd = Base64.encode(mEdtNewPassword.getText().toString().trim().getBytes());
		paramMap.put("new_pwd", new_pwd);
		
		NetworkManager.getInstance(getActivity()).asyncPostRequest("http://api.learning.example/common/basechange_pwd", paramMap, null, new JSONInterpret() {
			
			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
				LogUtil.d(TAG, "doModifyPassword launchProgress!!!");
			}
			
			@Override
			public void interpret(String json) {
				LogUtil.d(TAG, "doModifyPassword interpret!!! json : " + json);
				BeanResponse beanResponse = JsonUtil.getResponseBean(json);
				// Code 0 goes through MSG_ID_MODIFY_SUCCESS. Code 9713 reports a wrong current
				// password, and any other code a generic failure; both post runnables so the label
				// is set on the handler's thread.
				if (beanResponse.getCode() == 0) {
					myHandler.sendEmptyMessage(MSG_ID_MODIFY_SUCCESS);
				} else if (beanResponse.getCode() == 9713) {
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							mError_text.setText("当前密码输入错误，请重新输入");
						}
					});
				}else {
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							mError_text.setText("修改密码失败");
						}
					});
				}
			}
			
			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
				LogUtil.d(TAG, "doModifyPassword cancelProgress!!!");
			}
			
			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
				// Both failure paths send the same message as cancelProgress before showing the
				// toast.
				myHandler.sendEmptyMessage(103);
				showToast(e);
			}
			
			@Override
			public void noNetwork() {
				myHandler.sendEmptyMessage(103);
				showToast(TOASTTYPE.NO_NETWORK);
			}

			@Override
			public void sidInvalid() {
				mActivityMain.showSidInvaildDialog();
			}
		});
	}
	
	@Override
	public void onHandle(Message msg) {
		switch (msg.what) {
		case MSG_ID_MODIFY_SUCCESS:
			// Clearing the fields fires MyTextWatch, which empties the error label too.
			mEdtOldPassword.setText("");
			mEdtNewPassword.setText("");
			mEdtNewRepeatPassword.setText("");
			mBtnBack.setVisibility(View.VISIBLE);
			mSucess_layout.setVisibility(View.VISIBLE);
			loginout();
			break;
			
		default:
			break;
		}
	}
	/**
	 * Requires an ActivityMain host and delegates the logout to it.
	 */
	private void loginout() {
		ActivityMain activityMain = (ActivityMain) getActivity();
		activityMain.loginout();
	}

	/**
	 * Only beforeTextChanged does anything: it empties the error label, when it holds text, as
	 * soon as an edit begins.
	 */
	private class MyTextWatch implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (!TextUtil.isEmpty(mError_text.getText().toString())) {
				mError_text.setText("");
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
