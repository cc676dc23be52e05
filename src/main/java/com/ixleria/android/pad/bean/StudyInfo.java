/*
 * Parses the user's study state: lists of string maps for aims and interests plus one map for the
 * stage.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 用户学习状态
 * 
 */
public class StudyInfo {

	/**
	 * Each entry is a flat String-to-String map taken as-is from the JSON; no keys are checked
	 * here.
	 */
	private ArrayList<Map<String, String>> aims;

	private ArrayList<Map<String, String>> interests;

	private Map<String, String> stage;

	public ArrayList<Map<String, String>> getAims() {
		return aims;
	}

	public void setAims(ArrayList<Map<String, String>> aims) {
		this.aims = aims;
	}

	public ArrayList<Map<String, String>> getInterests() {
		return interests;
	}

	public void setInterests(ArrayList<Map<String, String>> interests) {
		this.interests = interests;
	}

	public Map<String, String> getStage() {
		return stage;
	}

	public void setStage(Map<String, String> stage) {
		this.stage = stage;
	}

	/**
	 * 解析json数据
	 * 
	 * @param content
	 *            源数据
	 * @return
	 */
	public static StudyInfo fromJsonByObj(String content) {

		// Unlike the sibling response parsers, this one catches every Exception, so malformed
		// content, a missing obj key or a Gson failure all print a stack trace and return null.
		StudyInfo info = null;
		try {
			JSONObject json = new JSONObject(content);
			Gson gson = new Gson();
			String str = json.getString("obj");
			info = gson.fromJson(str, StudyInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
}
