/*
 * Update check result parsed from a response's "obj" member; status and downloadPath are
 * read-only.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新信息，status：0、1已是最新版本，2有新版本；downloadPath为安装包地址
 */
public class UpdateInfo implements Serializable {

	private int status;
	private String downloadPath;

	/**
	 * Despite its name it returns one UpdateInfo, or null when the text is not JSON or has no
	 * "obj".
	 */
	public static UpdateInfo fromJsonToMap(String json) {
		UpdateInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			info = new Gson().fromJson(jsonObject.getString("obj"), UpdateInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	public int getStatus() {
		return status;
	}

	public String getDownloadPath() {
		return downloadPath;
	}
}
