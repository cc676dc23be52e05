/*
 * Lets the user type feedback and submit it. Both the back button and a successful submission
 * return to the settings page. onClick refuses empty text with a toast; otherwise doFeedback posts
 * the session id and the text asynchronously. The network callbacks act only by posting messages
 * to mHandler. BaseHandler turns 16, 17 and 18 into dialog and toast actions. This subclass adds a
 * success case that clears the field, switches pages and thanks the user.
 */
package com.ixleria.android.pad.ui.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.common.ToastFactory;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;

import roboguice.inject.InjectView;

@SuppressLint("HandlerLeak")
public class FragmentFeedback extends FragmentBaseSettings implements
		View.OnClickListener {

	@InjectView(R.id.btn_back)
	ImageView mBtnBack;
	@InjectView(R.id.edt_feedback)
	EditText mEdtFeedback;
	@InjectView(R.id.btn_submit)
	Button mBtnSubmit;

	/**
	 * Chosen outside 16–18, so the base switch ignores it and only the override below acts on it.
	 */
	private final int MSG_ID_SUBMIT_SUCCESS = 1;
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The base cases run first. Message 1 falls through the base switch into the success
			// case here.
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_SUBMIT_SUCCESS:
				mEdtFeedback.setText("");
				// Clearing the field first means the reused fragment instance starts empty on its
				// next visit.
				mActivity.switchFragment(ActivitySettings.FRAGMENT_ID_SETTING);
				ToastFactory.showToast(getActivity(), "您的反馈已提交，非常感谢！");
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_feedback, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both listeners route to onClick, which tells them apart by view id.
		mBtnBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mActivity.switchFragment(ActivitySettings.FRAGMENT_ID_SETTING);
			break;
		case R.id.btn_submit:
			// Empty input never reaches the network and only shows a prompt to write something.
			if (TextUtil.isEmpty(mEdtFeedback.getText().toString())) {
				ToastFactory.showToast(getActivity(), "您还没有填写意见哦");
			} else {
				doFeedback();
			}
			break;
		}
	}

	public void doFeedback() {
		String url = "https://mobile.example/app/commitfeedback";
		Map<String, String> param = new HashMap<String, String>();
		// The sid comes from stored preferences. The feedback text is read again from the field at
		// send time.
		param.put("sid", mPreferencesCommons.getSid());
		param.put("errorDescription", mEdtFeedback.getText().toString());

		NetworkManager
				.getInstance(getActivity())
				.asyncPostRequest(url, param, null, new JSONInterpret() {

					@Override
					public void sidInvalid() {
						// An invalid session is reported as a toast using the code_sidInvalid
						// string.
						mHandler.obtainMessage(
								18,
								IxleriaApp.getInstance().getResources().getString(R.string.code_sidInvalid))
								.sendToTarget();
					}

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(16);
						LogUtil.d(TAG, "doFeedback launchProgress!!!");
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "doFeedback interpret!!! json : " + json);
						BeanResponse res = JsonUtil.getResponseBean(json);
						// Only code 0 counts as success. Any other code shows a generic
						// submit-failed toast, and the text stays in the field so it can be
						// resent.
						if (res.getCode() == 0) {
							mHandler.sendEmptyMessage(MSG_ID_SUBMIT_SUCCESS);
						} else {
							mHandler.obtainMessage(
									18, "提交失败")
									.sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						// Closes the progress dialog through the same 16/17 pair that
						// launchProgress opened.
						mHandler.sendEmptyMessage(17);
						LogUtil.d(TAG, "doFeedback cancelProgress!!!");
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
				});
	}
}
