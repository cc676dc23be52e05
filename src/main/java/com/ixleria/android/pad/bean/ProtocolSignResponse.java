/*
 * Pulls an account flag and account URL from the obj payload of a server reply.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSignResponse {

	private boolean accountFlag;
	
	private String accountUrl;

	public boolean isAccountFlag() {
		return accountFlag;
	}

	public void setAccountFlag(boolean accountFlag) {
		this.accountFlag = accountFlag;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}
	
	/**
	 * 解析json数据
	 * 
	 * @param content
	 * @return
	 */
	public static ProtocolSignResponse getResponse(String content) {
		
		// A JSONException, such as malformed content or a missing obj key, is printed and leaves
		// the result null. Errors thrown by Gson.fromJson are not caught and reach the caller.
		ProtocolSignResponse response = null;
		try {
			JSONObject json = new JSONObject(content);
			Gson gson = new Gson();
			String str = json.getString("obj");
			response = gson.fromJson(str, ProtocolSignResponse.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return response; 
	}
}
