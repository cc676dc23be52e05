/*
 * Converts between JSON and objects, using a new Gson instance for each call.
 */
package com.ixleria.android.pad.tools;

import com.google.gson.Gson;
import com.ixleria.android.pad.bean.BeanResponse;

/**
 * Gson 工具
 */
public class JsonUtil {
	/**
	 * 解析服务器返回的 code 等公共字段
	 */
	public static BeanResponse getResponseBean(String json) {
		// Reads only the common fields, such as code, into a BeanResponse.
		return new Gson().fromJson(json, BeanResponse.class);
	}

	public static String Object2Json(Object obj) {
		return new Gson().toJson(obj);
	}
}
