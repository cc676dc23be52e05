/*
 * Carries one home carousel entry (link, image and caption) and turns the obj array of a response
 * envelope into a list of them with Gson.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播图实体bean
 */
public class AD {

	private String linkurl;   //链接地址
	private String imageurl;  // 图片地址
	private String alt;       // 图片名称
	
	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	/**
	 * Parses the outer JSON, takes obj as a string and maps it with Gson into an ArrayList<AD>. A
	 * missing obj key or malformed outer JSON raises JSONException, which is printed and leaves
	 * the result null.
	 */
	public static ArrayList<AD> fromJsonToObjList(String json) {
		@SuppressWarnings("unchecked")
		ArrayList<AD> list = null;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			Gson gson = new Gson();

			list = gson.fromJson(jsonObject.getString("obj"), new TypeToken<ArrayList<AD>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}

}
