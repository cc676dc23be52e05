/*
 * Groups purchased accounts into ten lists of Bought: five kinds, each split into an enabled list
 * and an overdue list. The lists are stored and handed back as given, so callers share, and may
 * change, the same list objects. The static helper takes a different route: it reads the obj
 * object of the envelope into a map from string keys to lists instead of into this class.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已购买课程列表实体bean
 * 
 */
public class BoughtList {

	/**
	 * Each enabled list has an overdue counterpart below with the same kind prefix.
	 */
	private ArrayList<Bought> periodAccountsEnabled;
	private ArrayList<Bought> ajkfAccountsEnabled;// 900直播
	private ArrayList<Bought> dongbikaAccountsEnabled;// 公务员
	private ArrayList<Bought> zhiboAccountsEnabled;// 直播
	private ArrayList<Bought> yidongAccountsEnabled;// 移动英语

	private ArrayList<Bought> periodAccountsOverdue;
	private ArrayList<Bought> ajkfAccountsOverdue;// 900直播
	private ArrayList<Bought> dongbikaAccountsOverdue;// 公务员
	private ArrayList<Bought> zhiboAccountsOverdue;// 直播
	private ArrayList<Bought> yidongAccountsOverdue;// 移动英语
	
	/**
	 * The public no-arg constructor leaves every list null until a setter or a deserializer fills
	 * it.
	 */
	public BoughtList() {
	}

	public ArrayList<Bought> getPeriodAccountsEnabled() {
		return periodAccountsEnabled;
	}

	public void setPeriodAccountsEnabled(
			ArrayList<Bought> periodAccountsEnabled) {
		this.periodAccountsEnabled = periodAccountsEnabled;
	}

	public ArrayList<Bought> getAjkfAccountsEnabled() {
		return ajkfAccountsEnabled;
	}

	public void setAjkfAccountsEnabled(ArrayList<Bought> ajkfAccountsEnabled) {
		this.ajkfAccountsEnabled = ajkfAccountsEnabled;
	}

	public ArrayList<Bought> getDongbikaAccountsEnabled() {
		return dongbikaAccountsEnabled;
	}

	public void setDongbikaAccountsEnabled(ArrayList<Bought> DongbikaAccountsEnabled) {
		this.dongbikaAccountsEnabled = DongbikaAccountsEnabled;
	}

	public ArrayList<Bought> getZhiboAccountsEnabled() {
		return zhiboAccountsEnabled;
	}

	public void setZhiboAccountsEnabled(ArrayList<Bought> zhiboAccountsEnabled) {
		this.zhiboAccountsEnabled = zhiboAccountsEnabled;
	}

	public ArrayList<Bought> getYidongAccountsEnabled() {
		return yidongAccountsEnabled;
	}

	public void setYidongAccountsEnabled(ArrayList<Bought> yidongAccountsEnabled) {
		this.yidongAccountsEnabled = yidongAccountsEnabled;
	}
	
	public ArrayList<Bought> getPeriodAccountsOverdue() {
		return periodAccountsOverdue;
	}

	public void setPeriodAccountsOverdue(
			ArrayList<Bought> periodAccountsOverdue) {
		this.periodAccountsOverdue = periodAccountsOverdue;
	}

	public ArrayList<Bought> getAjkfAccountsOverdue() {
		return ajkfAccountsOverdue;
	}

	public void setAjkfAccountsOverdue(ArrayList<Bought> ajkfAccountsOverdue) {
		this.ajkfAccountsOverdue = ajkfAccountsOverdue;
	}

	public ArrayList<Bought> getDongbikaAccountsOverdue() {
		return dongbikaAccountsOverdue;
	}

	public void setDongbikaAccountsOverdue(ArrayList<Bought> DongbikaAccountsOverdue) {
		this.dongbikaAccountsOverdue = DongbikaAccountsOverdue;
	}

	public ArrayList<Bought> getZhiboAccountsOverdue() {
		return zhiboAccountsOverdue;
	}

	public void setZhiboAccountsOverdue(ArrayList<Bought> zhiboAccountsOverdue) {
		this.zhiboAccountsOverdue = zhiboAccountsOverdue;
	}

	public ArrayList<Bought> getYidongAccountsOverdue() {
		return yidongAccountsOverdue;
	}

	public void setYidongAccountsOverdue(ArrayList<Bought> yidongAccountsOverdue) {
		this.yidongAccountsOverdue = yidongAccountsOverdue;
	}

	/**
	 * Parses the outer JSON, reads obj as a string and lets Gson build a map of named Bought
	 * lists. For {"obj":{"k":[{"productId":5}]}} the map holds key k with one Bought whose
	 * productId is 5, because Gson fills Bought fields by name. A missing obj key or bad outer
	 * JSON is printed and yields null.
	 */
	public static Map<String, ArrayList<Bought>> fromJsonToMapByObj(String json) {
		@SuppressWarnings("unchecked")
		Map<String, ArrayList<Bought>> map = null;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			Gson gson = new Gson();

			map = gson.fromJson(jsonObject.getString("obj"), new TypeToken<Map<String, ArrayList<Bought>>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return map;
	}

}
