/*
 * Response wrapper whose obj field holds the user's profile.
 */
package com.ixleria.android.pad.bean;

/**
 * 
 * 用户信息实体
 * 
 */
public class UserInfoResponse extends BeanResponse{

	private UserInfo obj;

	public void setObj(UserInfo obj) {
		this.obj = obj;
	}

	public UserInfo getObj() {
		return obj;
	}
}
