/*
 * Login and registration screen: one content frame shows the fragment chosen by switchFragment,
 * starting with the login fragment. Fragments report outcomes through the public mHandler. A
 * bind-open-platform result either opens the bind fragment or is forwarded as a login success, and
 * a bind success is also forwarded. A login success saves the user to preferences and the local
 * database, broadcasts a login-success action, returns RESULT_OK and finishes. The back key needs
 * two presses within two seconds to broadcast the exit action and kill the process. checkBind
 * stores the server's bind count and flag for the current user.
 */
package com.ixleria.android.pad.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.database.DBTaskAccount;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;
import com.ixleria.android.pad.ui.interfaces.ActivityForDialogBase;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.lib.ui.widget.SlipButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLoginAndReg extends ActivityForDialogBase {
	
	/**
	 * Ids for mHandler; values 0 to 2 stay clear of ActivityBase's 16 to 18, which mHandler also
	 * handles.
	 */
	public static final int MSG_ID_LOGIN_SUCCESS = 0;
	public static final int MSG_ID_BIND_OPEN_PLATFORM = 1;
	public static final int MSG_ID_BIND_SUCCESS = 2;
	
	/**
	 * Ids accepted by switchFragment.
	 */
	public static final int FRAGMENT_ID_LOGIN = 0;
	public static final int FRAGMENT_ID_REGISTER = 1;
	public static final int FRAGMENT_ID_OPENPLATFORM = 2;
	public static final int FRAGMENT_ID_RETRIEVE_PASSWORD = 3;
	public static final int FRAGMENT_ID_BIND_OPENPLATFORM = 4;
	public static final int FRAGMENT_ID_REGISTATION_TERMS = 5;
	public static final int FRAGMENT_ID_REGISTER_MOBILE = 6;
	
	public static final int OPEN_PLATFORM_SINA = 1;//新浪微博
	public static final int OPEN_PLATFORM_TENCENT = 2;//腾讯微博
	public static final int OPEN_PLATFORM_RENREN = 3;//人人网
	
	private FragmentBase mFragmentLogin;
	private FragmentRegisterManager mFragmentRegister;
	private FragmentBase mFragmentOpenPlatform;
	private FragmentBase mFragmentRetrievePassword;
	private FragmentBase mFragmentBindOpenPlatform;
	private FragmentBase mFragmentRegistationTerms;
	
	/**
	 * Returns the user last stored by a handler message, or null before any message arrives.
	 */
	public BeanUser getLoginUser() {
		return mUser;
	}

	public void setUser(BeanUser mUser) {
		this.mUser = mUser;
	}

	public BeanUser mUser;
	
	private PreferencesCommons mPreferencesCommons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_reg);
		mPreferencesCommons=PreferencesCommons.getInstance(mContext);
		// This first login fragment is not kept in mFragmentLogin, so a later switch to
		// FRAGMENT_ID_LOGIN builds a second instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentLogin()).commit();
		// Touches outside the window leave the screen open.
		setFinishOnTouchOutside(false);
	}
	
	/**
	 * Nothing to do here: this screen's messages go through mHandler.
	 */
	@Override
	protected void onHandleMsg(Message msg) {
	}

	/**
	 * The login, open-platform, bind and terms fragments are created once and reused; the
	 * register, retrieve-password and mobile-register pages get a new instance on every call, so
	 * their input starts empty each time.
	 */
	public void switchFragment(int fragmentId, int enter, int exit) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		
		switch (fragmentId) {
		case FRAGMENT_ID_LOGIN:
			if (mFragmentLogin == null) {
				mFragmentLogin = new FragmentLogin();
			}
			
			transaction.replace(R.id.content_frame, mFragmentLogin);

			break;
		case FRAGMENT_ID_REGISTER:
			mFragmentRegister = new FragmentRegisterManager();
			transaction.replace(R.id.content_frame, mFragmentRegister);
			break;
		case FRAGMENT_ID_OPENPLATFORM:
			if (mFragmentOpenPlatform == null) {
				mFragmentOpenPlatform = new FragmentOpenPlatform();
			}
			transaction.replace(R.id.content_frame, mFragmentOpenPlatform);

			break;
		case FRAGMENT_ID_RETRIEVE_PASSWORD:
			mFragmentRetrievePassword = new FragmentRetrievePassword();
			transaction.replace(R.id.content_frame, mFragmentRetrievePassword);
			break;
		case FRAGMENT_ID_BIND_OPENPLATFORM:
			if (mFragmentBindOpenPlatform == null) {
				mFragmentBindOpenPlatform = new FragmentBindOpenPlatform();
			}
			transaction.replace(R.id.content_frame, mFragmentBindOpenPlatform);
			break;
		case FRAGMENT_ID_REGISTATION_TERMS:
			if (mFragmentRegistationTerms==null){
				mFragmentRegistationTerms = new FragmentRegistationTerms();

			}
			transaction.replace(R.id.content_frame, mFragmentRegistationTerms);
			// Only the terms page gets a back-stack entry; every other switch replaces the frame
			// with none.
			transaction.addToBackStack(null);
			break;
		case FRAGMENT_ID_REGISTER_MOBILE:
			transaction.replace(R.id.content_frame, new FragmentRegisterMobile());
			break;
		// An unknown id commits an empty transaction, leaving the current fragment in place.
		default:
			break;

		}
		transaction.commit();

	}

	/**
	 * With a null fragment, a new login fragment is added with no container; otherwise the
	 * fragment is added to the content frame on first use and then shown.
	 */
	public void showFragment(FragmentTransaction transaction,FragmentBase fragment){
		if (fragment==null) {
			FragmentBase fragment1=new FragmentLogin();
			transaction.add(fragment1,"");
		}
		else{
			if (!fragment.isAdded()) {
				transaction.add(R.id.content_frame, fragment);
			}
			transaction.show(fragment);
		}
	}
	
	/**
	 * Checking the switch shows the password as plain text and unchecking hides it. The cursor is
	 * then placed after the last character, and the switch starts unchecked.
	 */
	public static void bindPassWordSlipButton(SlipButton slipButton,final EditText editText){
		//设置手动监听事件
		slipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
					
					@Override
					public void OnChanged(boolean CheckState){
						if (CheckState) {
							editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						}else{
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						editText.setSelection(editText.getText().length());	
					}
		});
		slipButton.setChecked(false);
	}
	
	public void checkBind() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sid", mPreferencesCommons.getSid());

		// Only the stored sid is sent; the reply is handled on the callback's interpret.
		NetworkManager.getInstance(mContext).asyncPostRequest("http://mobi.service.example/common/bindinfo", paramMap, null,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
						LogUtil.d(TAG, "checkBind launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "checkBind interpret!!! json : " + json);
						
						BeanResponse beanResponse = JsonUtil.getResponseBean(json);
						// Fields are read only when code is 0; any other code leaves the stored
						// bind info unchanged.
						if (beanResponse.getCode() == 0) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								
								Gson gson = new Gson();
								// Both values are read as strings and parsed by Gson, so
								// "bindNum":"2" and "bindNum":2 both yield 2. A missing key throws
								// JSONException, which is caught, and nothing is stored.
								int bindNum = gson.fromJson(jsonObject.getString("bindNum"), Integer.class);
								boolean isBind = gson.fromJson(jsonObject.getString("first"), Boolean.class);
								DBTaskAccount.addOrUpdateBind(mPreferencesCommons.getUserId(), isBind, bindNum);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void cancelProgress() {
						LogUtil.d(TAG, "checkBind cancelProgress!!!");
					}

					@Override
					public void networkException(NetworkException e) {
						e.printStackTrace();
					}

					@Override
					public void noNetwork() {
					}

					@Override
					public void sidInvalid() {
					}
				});
	}
	
	/**
	 * Time of the last back press in milliseconds; starting at 0 means the first press always
	 * shows the toast.
	 */
	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back never calls super and always returns false; all other keys take the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		} 
		else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	public void exitApp() {

		// Example: a press at t=10000 shows the toast and sets exitTime to 10000. A press at 11500
		// (gap 1500 ≤ 2000) exits; a press at 12500 (gap 2500) would show the toast again and
		// restart the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastFactory.showToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			Intent i = new Intent();
			// This is the action every ActivityBase receiver registers, so each open activity
			// finishes; setPackage keeps the broadcast inside this app.
			i.setAction("com.ixleria.android.pad.ui.interfaces.ActivityBase.exit_app");
			i.setPackage(getPackageName());
			sendBroadcast(i);
			exit();
		}
	}

	/**
	 * 正常退出程序
	 */
	private void exit() {

		// Moves the user to the home screen before finishing and killing the process.
		Intent i = new Intent(Intent.ACTION_MAIN); // 系统退出
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i); // 退到主屏幕
		finish();

		// -- 结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Public so fragments can post their results here; handled on the thread that created this
	 * activity.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ActivityBase.MSG_ID_SHOW_PROGRESS_DIALOG:
				mDialog.show();
				break;
			case ActivityBase.MSG_ID_CLOSE_PROGRESS_DIALOG:
				mDialog.cancel();
				break;
			case ActivityBase.MSG_ID_SHOW_TOAST:
				// An empty or null text shows no toast.
				String toast = (String) msg.obj;
				if (!TextUtil.isEmpty(toast))
					ToastFactory.showToast(mContext, toast);
				break;
			case MSG_ID_LOGIN_SUCCESS:
				// For the three user messages, msg.obj must be a BeanUser.
				ActivityLoginAndReg.this.setUser((BeanUser) msg.obj);
				mPreferencesCommons.saveSid(getLoginUser().getSid());
				mPreferencesCommons.saveUserId(getLoginUser().getUserId());
				mPreferencesCommons.saveLastLoginUserId(getLoginUser().getUserId());
				mPreferencesCommons.saveUserName(getLoginUser().getUserName());
				GreenDaoHelper.getInstance().saveUserInfo(Long.valueOf(getLoginUser().getUserId()), getLoginUser().getEmail(), getLoginUser().getUserName(), getLoginUser().getMobile_number());

				Intent intent = new Intent();
				intent.putExtra("name", getLoginUser().getUserName());
				intent.setAction("com.ixleria.android.pad.login.success");
				intent.setPackage(getPackageName());
				// The user name travels as the "name" extra, and the broadcast is limited to this
				// package.
				sendBroadcast(intent);
				
				// The starter sees RESULT_OK, such as ActivityBase.sidInvalid, which starts this
				// screen with request code Constant.SID_INVALID.
				ActivityLoginAndReg.this.setResult(RESULT_OK);
				
				ActivityLoginAndReg.this.finish();
				
				break;
			case MSG_ID_BIND_OPEN_PLATFORM:
				ActivityLoginAndReg.this.setUser((BeanUser) msg.obj);
				
				LogUtil.d(TAG, "user : " + JsonUtil.Object2Json(getLoginUser()));
				
				// Drops any still-queued bind messages, so a duplicate result is not handled
				// twice.
				removeMessages(msg.what);
				
				//未绑定用户和绑定用户业务处理不一样
				if (getLoginUser().isNeedConnect()) {
					ActivityLoginAndReg.this.switchFragment(FRAGMENT_ID_BIND_OPENPLATFORM, R.anim.zoom_in, R.anim.zoom_out);
					// A user who still needs binding stays here on the bind fragment; otherwise
					// the same user is passed on as a login success.
					mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "尚未绑定").sendToTarget();
				}
				else{
					mHandler.removeMessages(msg.what, msg.obj);
					
					mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, getLoginUser()).sendToTarget();
				}
				
				break;
			case MSG_ID_BIND_SUCCESS:
				ActivityLoginAndReg.this.setUser((BeanUser) msg.obj);
				
				ToastFactory.showToast(mContext, "绑定成功");
				
				mHandler.removeMessages(msg.what, msg.obj);
				// A bind success goes through the same save, broadcast and finish path as a plain
				// login.
				mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, getLoginUser()).sendToTarget();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};
}
