/*
 * Read-only profile fields, all kept as strings, so number-like values such as the phone and QQ
 * numbers keep their exact text.
 */
package com.ixleria.android.pad.bean;

/**
 * 用户资料，sex："1"女，"2"男
 */
public class UserInfo {

	private String real_name;
	private String user_name;
	private String sex;
	private String mobile_number;
	private String qq_number;

	public String getReal_name() {
		return real_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getSex() {
		return sex;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public String getQq_number() {
		return qq_number;
	}
}
