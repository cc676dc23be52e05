/*
 * Hosts the settings screens in one content frame. It starts with a settings fragment and swaps
 * among the settings, about and feedback pages through switchFragment, which the child fragments
 * call. It also performs login. doLogin posts the credentials asynchronously, and the network
 * callbacks only post messages to mHandler. On the main thread, mHandler shows or hides the
 * progress dialog and shows toasts. On success it stores the sid and user id, saves the account in
 * the database and finishes the activity.
 */
package com.ixleria.android.pad.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.widget.EditText;

import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanAccount;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.database.DBTaskAccount;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.common.ToastFactory;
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

public class ActivitySettings extends ActivityForDialogBase {

	/**
	 * This value must differ from the inherited message ids that appear in the same switch,
	 * because Java rejects duplicate case labels.
	 */
	private final int MSG_ID_LOGIN_SUCCESS = 0;

	/**
	 * Created lazily in switchFragment and reused on later switches to the same id.
	 */
	private FragmentBase mFragmentSetting, mFragmentAbout, mFragmentFeedBack;

	/**
	 * Ids accepted by switchFragment. FRAGMENT_ID_RATING has no fragment behind it.
	 */
	public static final int FRAGMENT_ID_SETTING = 0;
	public static final int FRAGMENT_ID_ABOUT = 1;
	public static final int FRAGMENT_ID_FEEDBACK = 2;
	public static final int FRAGMENT_ID_RATING = 3;
	
	private PreferencesCommons mPreferencesCommons;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity. Network
	 * callbacks therefore reach the UI only through posted messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_SHOW_PROGRESS_DIALOG:
				mDialog.show();
				break;
			case MSG_ID_CLOSE_PROGRESS_DIALOG:
				mDialog.cancel();
				break;
			case MSG_ID_SHOW_TOAST:
				String message = (String) msg.obj;
				if (!TextUtil.isEmpty(message)) {
					ToastFactory.showToast(mContext, message);
				}
				break;
			case MSG_ID_LOGIN_SUCCESS:
				// For this message, obj must be a BeanUser, as posted by doLogin's interpret.
				BeanUser user = (BeanUser) msg.obj;
				mPreferencesCommons.saveSid(user.getSid());
				mPreferencesCommons.saveUserId(user.getUserId());
				BeanAccount beanAccount = new BeanAccount();
				beanAccount.setUser(user);
				beanAccount.setUserId(user.getUserId());
				DBTaskAccount.addOrUpdateAccount(beanAccount);
				// Closes the settings activity once the session and account are persisted.
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_reg);
		mPreferencesCommons = PreferencesCommons.getInstance(mContext);
		
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The first screen is a fresh instance that is not stored in mFragmentSetting. The first
		// switch to FRAGMENT_ID_SETTING therefore creates another instance.
		transaction.replace(R.id.content_frame, new FragmentSetting());
		transaction.commit();
	}

	@Override
	protected void onHandleMsg(Message msg) {

	}

	public void switchFragment(int fragmentId) {
		// Every switch commits one replace into content_frame, using the fragment-open transition.
		FragmentTransaction fragTransaction = (FragmentTransaction) getSupportFragmentManager()
				.beginTransaction().setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		switch (fragmentId) {
		case FRAGMENT_ID_SETTING:
			if (mFragmentSetting == null) {
				mFragmentSetting = new FragmentSetting();
			}
			fragTransaction.replace(R.id.content_frame, mFragmentSetting);

			break;
		case FRAGMENT_ID_ABOUT:
			if (mFragmentAbout == null) {
				mFragmentAbout = new FragmentAbout();
			}
			fragTransaction.replace(R.id.content_frame, mFragmentAbout);
			break;
		case FRAGMENT_ID_FEEDBACK:
			if (mFragmentFeedBack == null) {
				mFragmentFeedBack = new FragmentFeedback();
			}
			fragTransaction.replace(R.id.content_frame, mFragmentFeedBack);
			break;
		// Rating and unknown ids commit an empty transaction, so the current fragment stays on
		// screen.
		case FRAGMENT_ID_RATING:
			
			break;
		default:
			break;
		}
		fragTransaction.commit();
	}

	public void showFragment(FragmentTransaction trans, FragmentBase fragment) {
		// With null, a new FragmentSetting is added with an empty tag and no container view.
		// Otherwise the fragment is added to content_frame only if it is not already added, and is
		// then shown.
		if (fragment == null) {
			FragmentBase f = new FragmentSetting();
			trans.add(f, "");
		} else {
			if (!fragment.isAdded())
				trans.add(R.id.content_frame, fragment);
			trans.show(fragment);
		}
	}

	/**
	 * Checked shows the text in visible-password form, and unchecked masks it. After each change
	 * the cursor is moved to the end of the text. The toggle starts unchecked.
	 */
	public static void bindPassWordSlipButton(SlipButton slip, final EditText ed) {
		slip.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					ed.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					ed.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				ed.setSelection(ed.getText().length());
			}
		});
		slip.setChecked(false);
	}
	
	public void doLogin(String userName, String password) {
		// The request is sent as a POST with username and password form parameters.
		String url = "https://mobile.example/common/login";
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", userName);
		param.put("password", password);

		NetworkManager
				.getInstance(mContext)
				.asyncPostRequest(url, param, null, new JSONInterpret(){

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS_DIALOG);
						LogUtil.d(TAG, "doLogin launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "doLogin interpret!!! json : " + json);
						BeanResponse res = JsonUtil.getResponseBean(json);
						// Code 0 means success. The user is parsed from the same full JSON string
						// and handed to the main thread.
						if (res.getCode() == 0) {
							BeanUser user = BeanUser.fromJson(json);
							mHandler.obtainMessage(
									MSG_ID_LOGIN_SUCCESS, user)
									.sendToTarget();
						} else {
							// 9702 maps to an account-not-found prompt to register, 9706 to a
							// wrong username or password message, and any other code to a generic
							// login-failed text. Each is posted with what 18 and the text as obj.
							if (res.getCode() == 9702) {
								mHandler.obtainMessage(
										18,
										"该账号不存在，请注册").sendToTarget();
							} else if (res.getCode() == 9706) {
								mHandler.obtainMessage(
										18,
										"用户名或密码错误").sendToTarget();
							} else {
								mHandler.obtainMessage(
										18,
										"登录失败").sendToTarget();
							}
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(MSG_ID_CLOSE_PROGRESS_DIALOG);
						LogUtil.d(TAG, "doLogin cancelProgress!!!");
					}

					@Override
					public void networkException(NetworkException e) {
						e.printStackTrace();
						mHandler.obtainMessage(
								18,
								getString(R.string.network_error))
								.sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(
								18,
								getString(R.string.no_network)).sendToTarget();
					}

					// An invalid session during login triggers no action.
					@Override
					public void sidInvalid() {
						
					}
					
				});
	}	
}
