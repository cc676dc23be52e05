/*
 * User returned after login or registration, built by fromJson from the response's "obj" member;
 * Gson maps keys to fields by exact name, so keys such as mobile_number and head_image must match.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册成功后返回的用户，取自返回数据的"obj"
 */
public class BeanUser {

	private String userId;
	private String userName;
	private String sid;
	private String email;
	private String mobile_number;
	private String password;
	private String head_image;
	private boolean needConnect; // 第三方登录尚未绑定账号

	/**
	 * Example: {"code":0,"obj":{"userId":"7","sid":"s1"}} gives userId "7" and sid "s1". Malformed
	 * text or a missing "obj" is caught and yields null, but a Gson syntax error is not caught
	 * here.
	 */
	public static BeanUser fromJson(String json) {
		BeanUser user = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			user = new Gson().fromJson(jsonObject.getString("obj"), BeanUser.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSid() {
		return sid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public boolean isNeedConnect() {
		return needConnect;
	}
}
