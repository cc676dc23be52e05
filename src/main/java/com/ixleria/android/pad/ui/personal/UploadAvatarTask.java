/*
 * Runs an avatar upload off the UI thread and reports the outcome to an optional callback as one
 * of three events. onPreExecute reports the start. doInBackground passes the first two string
 * parameters to the HTTP client's uploadAvatar and turns any exception into a null result. It then
 * deletes the temporary image. onPostExecute counts the upload as a success only when the JSON
 * result has an integer "code" equal to 0. The callback must be set before execute(), or the start
 * event is lost.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.AsyncTask;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.http.KooHttpClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarTask extends AsyncTask<String, Integer, JSONObject> {

	public enum UPLOAD_AVATAR_EVENT {
		ONPREEXECUTE, ONPOSTEXECUTEFAILD, ONPOSTEXECUTESUCCESS
	}

	public static class UploadAvatarEvent {
		private UPLOAD_AVATAR_EVENT code;

		public UploadAvatarEvent(UPLOAD_AVATAR_EVENT code) {
			this.code = code;
		}

		public UPLOAD_AVATAR_EVENT getType() {
			return code;
		}
	}

	public static interface ResultCallback {
		public void onResult(UPLOAD_AVATAR_EVENT code);
	}

	private ResultCallback mListener;
	/**
	 * One client per task instance. An AsyncTask can only be executed once, so the client is never
	 * shared between uploads.
	 */
	private KooHttpClient mClient = new KooHttpClient();

	public void setResultCallback(ResultCallback listener) {
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onResult(UPLOAD_AVATAR_EVENT.ONPREEXECUTE);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject responseResult = null;
		try {
			// Both params[0] and params[1] must be supplied. With fewer, the
			// ArrayIndexOutOfBoundsException is caught below and the task reports failure.
			responseResult = mClient.uploadAvatar(params[0], params[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// remove the temporary image written before the upload
		File f = IxleriaApp.getInstance().getFileStreamPath("upload_tmp.jpg");
		// This runs after both success and failure. The boolean returned by delete is ignored, so
		// a missing file is harmless.
		f.delete();
		return responseResult;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mListener != null) {
			// Null comes from a caught exception or from the client returning nothing.
			if (result == null) {
				mListener.onResult(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
			} else {
				if (result.has("code")) {
					try {
						int code = result.getInt("code");
						// For example, {"code":0} reports success and {"code":9706} reports
						// failure. A non-integer code throws JSONException, which also reports
						// failure.
						if (code != 0) {
							mListener
									.onResult(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
						} else {
							mListener
									.onResult(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTESUCCESS);
						}
					} catch (JSONException e) {
						mListener
								.onResult(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
						e.printStackTrace();
					}
				} else {
					// A response with no "code" field is treated as a failure.
					mListener.onResult(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
				}
			}
		}
	}
}
