/*
 * Reads the boolean productFlag out of a server reply whose payload sits under the key obj.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 协议响应
 * 
 */
public class ProtocolResponse{

	private boolean productFlag=false;
	
	public boolean isProductFlag() {
		return productFlag;
	}
	public void setProductFlag(boolean productFlag) {
		this.productFlag = productFlag;
	}
	
	/**
	 * 解析json数据
	 * 
	 * @param content
	 * @return
	 */
	public static ProtocolResponse getResponse(String content) {
		
		// Returns null when content is not a JSON object or lacks obj. Gson parse errors are not
		// caught here. productFlag stays false when the payload omits it.
		ProtocolResponse response = null;
		try {
			JSONObject json = new JSONObject(content);
			Gson gson = new Gson();
			String str = json.getString("obj");
			response = gson.fromJson(str, ProtocolResponse.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return response; 
	}
	
}
