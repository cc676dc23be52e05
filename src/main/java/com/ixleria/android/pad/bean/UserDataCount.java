/*
 * Parses three user counters from the obj payload of a server reply; a count missing from the
 * payload stays 0.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据统计
 */
public class UserDataCount {
	private int enableCount;
	private int disableCount;
	private int collectionCount;
	
	public static UserDataCount getUserDataCount(String content) {
		// A JSONException, such as malformed content or no obj key, is printed and yields null.
		// Gson parse errors are not caught here.
		UserDataCount response = null;
		try {
			JSONObject json = new JSONObject(content);
			Gson gson = new Gson();
			String str = json.getString("obj");
			response = gson.fromJson(str, UserDataCount.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return response; 
	}
	public int getEnableCount() {
		return enableCount;
	}
	public void setEnableCount(int enableCount) {
		this.enableCount = enableCount;
	}
	public int getDisableCount() {
		return disableCount;
	}
	public void setDisableCount(int disableCount) {
		this.disableCount = disableCount;
	}
	public int getCollectionCount() {
		return collectionCount;
	}
	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}
	
	
}
