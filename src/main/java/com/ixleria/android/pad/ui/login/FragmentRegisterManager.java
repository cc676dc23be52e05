/*
 * Runs a three-page phone registration flow inside a ViewFlipper: page 0 collects phone, username
 * and password, page 1 takes the SMS verification code, and page 2 shows success. The shared
 * next-step and back buttons choose their action from the displayed page index, so the order in
 * which pages are added matters. Input is first checked locally, then two asynchronous POST
 * requests send the code and register the account. Their results come back as messages on
 * myHandler, handled in onHandle, or as posted runnables that set error labels. A 60 second
 * countdown gates resending the code, and the registered user is handed to the parent dialog or to
 * the hosting activity.
 */
package com.ixleria.android.pad.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.tools.Base64;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.IxleriaTextUtil;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;

import roboguice.inject.InjectView;

public class FragmentRegisterManager extends FragmentBase implements View.OnClickListener {

	// inject controls（注入控件）
	@InjectView(R.id.register_viewflipper) ViewFlipper mViewFlipper;     //注册页面切换
	@InjectView(R.id.btn_register_next_step) Button mNextStep;           //下一步
	@InjectView(R.id.btn_back) TextView mBtn_back;                       //返回

	//布局
	private View register_view;                     //注册
	private View verifyCode_vew;                    //验证码
	private View verify_success_view;               //注册成功

	private EditText mEditPhone;                 //电话
	private EditText mEdtAccount;                //用户名
	private EditText mEdtPassword;               //密码
	private TextView mError_phone_text;          //电话号码错误提示
	private TextView mError_name_text;           //用户名错误提示
	private TextView mError_pwd_text;            //密码错误提示
	private TextView mError_verify_code_text;    //验证码错误提示
	private TextView mVerifyCode_tip;            //验证码提示

	private Button mBtnGetVerifyCode;            //获取验证码
	private EditText mEdtVerifyCode;             //验证码

	/**
	 * Null when the fragment has no parent fragment; the code then casts the hosting activity to
	 * ActivityLoginAndReg instead.
	 */
	protected KooLoginDialog mParent;
	/**
	 * Built from the register response in doMobileRegist and passed on as the logged-in user when
	 * MSG_ID_MOBILE_REGIST_SUCCESS is handled.
	 */
	private BeanUser mUser;                      //用户

	//动画
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	//消息状态
	private final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 0;             //获取验证码成功
	private final int MSG_ID_MAIL_REGISTER_SUCCESS = 1;               //邮箱注册成功
	/**
	 * Public and static, unlike the other ids, and sent from nextStep when the user taps the
	 * button on the success page.
	 */
	public static final int MSG_ID_MOBILE_REGIST_SUCCESS = 2;         //手机注册成功

	private CountDownTimer mCountDownTimer;                           //倒计时

	/**
	 * Stops a second countdown from starting while one is running; reset by onFinish, by going
	 * back from page 1 and by onDestroy.
	 */
	private boolean canRetryGetVerifyCode = true;    //是否可以重新获取验证码
	/**
	 * The number the code was actually sent to, kept apart from the edit text so the page 1 tip
	 * shows it even if the field changes later.
	 */
	private String mPhone;							 //手机号码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null root, so the layout's root layout parameters are not applied by
		// this call.
		View view = inflater.inflate(R.layout.fragment_register_manager, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		inflaterChildView(LayoutInflater.from(getActivity()));

		// The add order fixes the page indexes the rest of the class relies on.
		mViewFlipper.addView(register_view,0);
		mViewFlipper.addView(verifyCode_vew, 1);
		mViewFlipper.addView(verify_success_view, 2);

		slideLeftIn = AnimationUtils.loadAnimation(getActivity(),R.anim.push_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(getActivity(),R.anim.push_left_out);
		slideRightIn = AnimationUtils.loadAnimation(getActivity(),R.anim.push_right_in);
		slideRightOut = AnimationUtils.loadAnimation(getActivity(),R.anim.push_right_out);

		mNextStep.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);

		mParent = (KooLoginDialog) getParentFragment();

	}

	/**
	 * 获取当前页的index
	 */
	public int getCurIndex(){
		return mViewFlipper.getDisplayedChild();
	}

	/**
	 * 下一页
	 */
	protected  void nextPage(){
		// Animations are set before every flip so the slide direction matches forward or backward
		// movement.
		mViewFlipper.setInAnimation(slideLeftIn);
		mViewFlipper.setOutAnimation(slideLeftOut);
		mViewFlipper.showNext();
	}

	/**
	 * 上一页
	 */
	public void previousPage(){
		mViewFlipper.setInAnimation(slideRightIn);
		mViewFlipper.setOutAnimation(slideRightOut);
		mViewFlipper.showPrevious();
	}

	/**
	 * 初始化每个页面
	 */
	private void inflaterChildView(LayoutInflater inflater){
		// The three pages are inflated standalone and only attached to the flipper in
		// onViewCreated, so this must run before those addView calls.
		register_view = inflater.inflate(R.layout.fragment_register, null);
		verifyCode_vew = inflater.inflate(R.layout.fragment_register_verify_code, null);

		mEditPhone = (EditText) register_view.findViewById(R.id.register_phone_edit);
		mEdtAccount = (EditText) register_view.findViewById(R.id.register_name_edit);
		mEdtPassword = (EditText) register_view.findViewById(R.id.register_pwd_edit);
		mError_phone_text = (TextView) register_view.findViewById(R.id.register_error_phone);
		mError_name_text = (TextView) register_view.findViewById(R.id.register_error_name);
		mError_pwd_text = (TextView) register_view.findViewById(R.id.register_error_pwd);

		verify_success_view = inflater.inflate(R.layout.view_register_success, null);

		mBtnGetVerifyCode = (Button) verifyCode_vew.findViewById(R.id.btn_register_get_verifycode);
		mEdtVerifyCode = (EditText) verifyCode_vew.findViewById(R.id.register_verifycode_edit);
		mError_verify_code_text = (TextView) verifyCode_vew.findViewById(R.id.register_error_get_verifycode);
		mVerifyCode_tip = (TextView) verifyCode_vew.findViewById(R.id.register_verifycode_phone_tip);

		// Each watcher is keyed by its field's id so one class can clear the matching error label.
		mEditPhone.addTextChangedListener(new MyTextWatcher(R.id.register_phone_edit));
		mEdtAccount.addTextChangedListener(new MyTextWatcher(R.id.register_name_edit));
		mEdtPassword.addTextChangedListener(new MyTextWatcher(R.id.register_pwd_edit));
		mEdtVerifyCode.addTextChangedListener(new MyTextWatcher(R.id.register_verifycode_edit));

		mBtnGetVerifyCode.setOnClickListener(this);
	}

	@Override
	public void onHandle(Message msg) {
		switch (msg.what){
			// Arrives both for the first request from page 0 and for resends from page 1. Only the
			// first moves to the code page and sets its tip, while the countdown is started in
			// both cases.
			case MSG_ID_GET_VERIFY_CODE_SUCCESS:
				//获取验证码成功
				if( getCurIndex() == 0){
					initVerifyCodeViewTip();
					nextPage();
				}

				setRetryBtn();
				break;
			// Hands the user to the parent dialog when embedded, otherwise posts it to the
			// activity's handler, then flips forward.
			case MSG_ID_MOBILE_REGIST_SUCCESS:
				//手机注册成功

				if (mParent != null)
					mParent.loginSuccess(mUser);
				else
					((ActivityLoginAndReg) getActivity()).mHandler.obtainMessage(ActivityLoginAndReg.MSG_ID_LOGIN_SUCCESS, mUser).sendToTarget();
				nextPage();
				break;
			default:
				break;
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_register_get_verifycode:
				//获取验证码
				getVerifyCode();
				break;
			case R.id.btn_register_next_step:
				//下一步
				nextStep();
				break;
			case R.id.btn_back:
				//返回
				if(getCurIndex() == 0){
					if (mParent != null)
						mParent.showSecondFragment(2);
					else
						((ActivityLoginAndReg) getActivity()).switchFragment(ActivityLoginAndReg.FRAGMENT_ID_LOGIN, R.anim.zoom_in, R.anim.zoom_out);
				}else{
					if(getCurIndex() == 2 ){
						// Restores the label that doMobileRegist changed to the login text when it
						// showed the success page.
						mNextStep.setText("下一步");
					}else if(getCurIndex() == 1 && mCountDownTimer != null){
						// Cancelling here and re-allowing the request lets the next successful
						// code request from page 0 start a fresh 60 second countdown.
						mCountDownTimer.cancel();
						mCountDownTimer = null;
						canRetryGetVerifyCode = true;
					}
					previousPage();
				}

				break;
		}
	}

	/**
	 * 下一步操作
	 */
	private void nextStep(){
		switch (getCurIndex()){
			case 0:
				//第一个页面，检测用户信息并获取验证码
				if(testRegisteInfo()){
					getVerifyCode();
				}
				break;
			case 1:
				//验证验证码
				if(TextUtil.isEmpty(mEdtVerifyCode.getText().toString().trim())){
					mError_verify_code_text.setText("请输入验证码");
				}else{
					//注册
					doMobileRegist();
				}
				break;
			case 2:
				myHandler.sendEmptyMessage(MSG_ID_MOBILE_REGIST_SUCCESS);
				break;
		}

	}

	/**
	 * 检测用户信息
	 */
	private boolean testRegisteInfo()
	{
		// All three error labels are cleared first, then phone, username and password are checked
		// in that order, and only the first failure is shown. Any name or password result other
		// than the listed codes counts as valid.
		boolean isTestOk = false;
		mError_phone_text.setText("");
		mError_name_text.setText("");
		mError_pwd_text.setText("");
		if (TextUtil.isEmpty(mEditPhone.getText().toString()))
		{
			mError_phone_text.setText("请输入手机号");
		}
		else if(!IxleriaTextUtil.phoneFormat(mEditPhone.getText().toString()))
		{
			mError_phone_text.setText("您输入的手机号有误，请仔细核对");
		}
		else
		{
			String name = mEdtAccount.getText().toString().trim();
			switch(IxleriaTextUtil.isUserNameInvalid(name))
			{
				case 1:
					mError_name_text.setText("请输入用户名");
					break;
				case 2:
					mError_name_text.setText("用户名由2-16位字符或汉字组成");
					break;
				case 3:
					mError_name_text.setText("用户名不能以数字开头");
					break;
				case 4:
					mError_name_text.setText("用户名不能含有特殊字符");
					break;
				default:
					switch(IxleriaTextUtil.isPwdInvalid(mEdtPassword.getText().toString()))
					{
						case 1:
							mError_pwd_text.setText("密码由6-16字符组成，区分大小写");
							break;
						case 2:
							mError_pwd_text.setText("密码不能包含空格，请重新输入");
							break;
						case 3:
							mError_pwd_text.setText("请输入密码");
							break;
						default:
							isTestOk = true;
					}
					break;
			}
		}

		return isTestOk;

	}
	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		// Phone and username are read from the first page even when resending from page 1, so the
		// request always matches what was entered there.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", mEditPhone.getText().toString());
		paramMap.put("use", "2");
		paramMap.put("username", mEdtAccount.getText().toString());

		String url = "http://api.example/common/newSendVerifyCode";
		NetworkManager.getInstance(getActivity()).asyncPostRequest(url, paramMap, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				//显示进度
				myHandler.sendEmptyMessage(102);
				LogUtil.d(TAG, "getVerifyCode launchProgress!!!");
			}

			@Override
			public void interpret(String responseStr) {
				LogUtil.d(TAG, "getVerifyCode interpret!!! json : "+ responseStr);
				BeanResponse br = JsonUtil.getResponseBean(responseStr);
				// Success stores the number and goes through onHandle, while the two rejection
				// codes only set an error label on page 0.
				if(br.getCode() == 0){
					//获取验证码成功
					mPhone = mEditPhone.getText().toString();
					myHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESS);

				}else if(br.getCode() == 9716){
					//该手机号已经被注册
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							mError_phone_text.setText("该手机号已经被注册");
						}
					});

				}else if(br.getCode() == 9736){
					//用户名已存在
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							mError_name_text.setText("用户名已存在");
						}
					});
				}else {
					showToast(TOASTTYPE.NORMAL, "获取验证码失败");
				}
			}

			@Override
			public void cancelProgress() {
				//隐藏进度
				myHandler.sendEmptyMessage(103);
				LogUtil.d(TAG, "getVerifyCode cancelProgress!!!");
			}

			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(103);
				showToast(TOASTTYPE.NORMAL, "网络出现异常，请重新尝试");
			}

			@Override
			public void noNetwork() {
				myHandler.sendEmptyMessage(103);
				showToast(TOASTTYPE.NORMAL, "请检查您的网络连接");
			}

			@Override
			public void sidInvalid() {

			}
		});
	}

	/**
	 * 获取验证码页面提示
	 */
	private void initVerifyCodeViewTip(){
		if(!TextUtil.isEmpty(mPhone)){
			// The number is passed through TextUtil.hideMobile before being formatted into the tip
			// string.
			String localStr = getString(R.string.login_and_reg_retrieve_password_already_send_sms, TextUtil.hideMobile(mPhone));
			SpannableStringBuilder sp = new SpannableStringBuilder(localStr);
			//设置颜色
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_verify_code_tip_green)), 7, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mVerifyCode_tip.setText(sp);
		}
	}

	/**
	 * 设置重新获取验证码定时器
	 */
	private void setRetryBtn() {
		if (canRetryGetVerifyCode) {
			canRetryGetVerifyCode = false;

			// Counts down 60 seconds in 1 second ticks. The label shows whole seconds left, so
			// 45300 ms remaining displays as 45 because of integer division.
			mCountDownTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// The button is disabled on every tick, so it stays disabled for the whole
					// countdown and is only re-enabled in onFinish.
					mBtnGetVerifyCode.setEnabled(false);
					mBtnGetVerifyCode.setText(getString(R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code_wait, millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					mBtnGetVerifyCode.setEnabled(true);
					mBtnGetVerifyCode.setText(getString(R.string.login_and_reg_retrieve_password_btn_retry_get_verify_code));
					canRetryGetVerifyCode = true;
				}
			};
			mCountDownTimer.start();
		}
	}

	/**
	 * 手机号码注册
	 */
	private void doMobileRegist()
	{
		Map<String, String> paramMap = new HashMap<String, String>();
		// Username, phone and password are trimmed, while the verification code is sent as typed.
		paramMap.put("username", mEdtAccount.getText().toString().trim());
		paramMap.put("mobile", mEditPhone.getText().toString().trim());
		// The password is Base64-encoded from its bytes in the platform default charset before
		// being sent.
		String pwd = Base64.encode(mEdtPassword.getText().toString().trim().getBytes());
		paramMap.put("password", pwd);
		paramMap.put("verify_code", mEdtVerifyCode.getText().toString());

		NetworkManager.getInstance(getActivity()).asyncPostRequest("http://api.example/common/basemobiregist", paramMap, null, new JSONInterpret() {

			@Override
			public void launchProgress() {
				myHandler.sendEmptyMessage(102);
			}

			@Override
			public void interpret(String responseStr) {
				LogUtil.d(TAG, "doMobileRegist interpret!!!");
				BeanResponse br = JsonUtil.getResponseBean(responseStr);
				if(br.getCode() == 0){
					//注册成功
					mUser = BeanUser.fromJson(responseStr);

					mUser.setMobile_number(mEditPhone.getText().toString().trim());
					mUser.setUserName(mEdtAccount.getText().toString().trim());
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							// The label change makes the same button trigger the success message
							// from nextStep case 2 on the last page.
							mNextStep.setText("立即登录");
							nextPage();

						}
					});
				}else if (br.getCode() == 9736){
					//该用户名已被使用
					showToast(TOASTTYPE.NORMAL, "该用户名已被使用");

				}else if ( br.getCode() == 9802){
					//验证码错误
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							mError_verify_code_text.setText("验证码错误");
						}
					});
				}else {
					showToast(TOASTTYPE.NORMAL, "注册失败");
				}
			}

			@Override
			public void cancelProgress() {
				myHandler.sendEmptyMessage(103);
				LogUtil.d(TAG, "doMobileRegist cancelProgress!!!");
			}

			@Override
			public void networkException(NetworkException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(103);
				showToast(e);
			}

			@Override
			public void noNetwork() {
				showToast(TOASTTYPE.NORMAL, "请检查您的网络连接");

			}

			@Override
			public void sidInvalid() {

			}
		});
	}

	@Override
	public void onDestroy() {
		//取消倒计时
		if(mCountDownTimer != null){
			// Cancelling stops ticks from touching the button after the fragment is destroyed.
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			canRetryGetVerifyCode = true;
		}
		super.onDestroy();
	}

	/**
	 * 清空输入框
	 */
	public void init(){
		// The fields exist only after onViewCreated, so before then this does nothing. Clearing
		// them also fires the watchers, which clear any shown errors.
		if(mEditPhone != null){
			mEditPhone.setText("");
			mEdtAccount.setText("");
			mEdtPassword.setText("");
			mEdtVerifyCode.setText("");
		}
	}

	private class MyTextWatcher implements TextWatcher{
		private int id;
		public MyTextWatcher(int id){
			this.id = id;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Runs before every edit, including programmatic setText, so an error label disappears
			// as soon as its field changes.
			switch (id){
				case R.id.register_phone_edit:
					if(!TextUtil.isEmpty(mError_phone_text.getText().toString())){
						mError_phone_text.setText("");
					}
					break;
				case R.id.register_name_edit:
					if(!TextUtil.isEmpty(mError_name_text.getText().toString())){
						mError_name_text.setText("");
					}
					break;
				case R.id.register_pwd_edit:
					if(!TextUtil.isEmpty(mError_pwd_text.getText().toString())){
						mError_pwd_text.setText("");
					}
					break;
				case R.id.register_verifycode_edit:
					if(!TextUtil.isEmpty(mError_verify_code_text.getText().toString())){
						mError_verify_code_text.setText("");
					}
					break;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
