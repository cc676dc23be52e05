/*
 * Sends sid as a form field together with the image at filePath in a POST through BaseRequest, and
 * parses the server's reply text as a JSON object.
 */
package com.ixleria.android.pad.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.ixleria.android.pad.IxleriaApp;

import net.ixleria.lib.net.BaseRequest;

/**
 * 头像上传：图片和 sid 以 multipart/form-data 发给服务器
 */
public class KooHttpClient {

	public JSONObject uploadAvatar(String filePath, String sid) throws Exception {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", sid));
		String json = new BaseRequest(IxleriaApp.getInstance()).requestUrl("http://api.example/sns/upload_headimage", "POST", params, filePath, null, null);
		// If the reply is not a JSON object, the JSONObject constructor throws JSONException,
		// which leaves the method through its throws Exception clause.
		return new JSONObject(json);
	}
}
