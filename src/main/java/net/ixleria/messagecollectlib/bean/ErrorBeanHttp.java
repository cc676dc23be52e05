/*
 * Turns a batch of stored errors into the form fields of one upload request. Each bean becomes a
 * JSON object, and the objects are joined into a JSON array sent as a single field next to the
 * error type and user name.
 */
package net.ixleria.messagecollectlib.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorBeanHttp {

	private List<ErrorBean> mErrorBeans = new ArrayList<ErrorBean>();
	private String mUserName = "";
	private int mErrorType = 1;

	public ErrorBeanHttp(List<ErrorBean> mErrorBeans,	String mUserName, int mErrorType) {
		this.mErrorBeans = mErrorBeans;
		this.mUserName = mUserName;
		this.mErrorType = mErrorType;
	}

	/**
	 * Only the title code and description of each bean are sent; ids, versions and counts are
	 * dropped. An empty list still yields a valid "[]" array, and the declared Exception covers
	 * failures from JSONObject.put.
	 */
	public List<NameValuePair> toKeyValue() throws Exception {
		List<NameValuePair> mValuePair = new ArrayList<NameValuePair>();
		JSONArray mErrorJsonList = new JSONArray();
		for (ErrorBean mBean : mErrorBeans) {
			JSONObject mErrorJson = new JSONObject();
			mErrorJson.put("error_code", mBean.getmTitleCode());
			mErrorJson.put("error_descript", mBean.getmDescription());
			mErrorJsonList.put(mErrorJson);
		}
		mValuePair.add(new BasicNameValuePair("errorDescription",mErrorJsonList.toString()));
		mValuePair.add(new BasicNameValuePair("error_type", String.valueOf(mErrorType)));
		mValuePair.add(new BasicNameValuePair("user_name", mUserName));
		return mValuePair;
	}

}
