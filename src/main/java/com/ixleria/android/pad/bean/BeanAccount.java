/*
 * Mutable holder for one account: user id, binding flag and count, avatar URL, and the linked
 * BeanUser, which setUser stores by reference rather than copying.
 */
package com.ixleria.android.pad.bean;

/**
 * 账户信息，对应表account_table的一行
 */
public class BeanAccount {

	private String userId;
	private boolean bind;
	private int bindCount;
	private String avatarUrl;
	/**
	 * Null until setUser is called; getUser returns that same object.
	 */
	private BeanUser user;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public int getBindCount() {
		return bindCount;
	}

	public void setBindCount(int bindCount) {
		this.bindCount = bindCount;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public BeanUser getUser() {
		return user;
	}

	public void setUser(BeanUser user) {
		this.user = user;
	}
}
