/*
 * Gives every platform login service one shared behaviour, varied only by the platform constant
 * each subclass passes in; all callbacks fire synchronously on the caller's thread.
 */
package com.dramevel.snslib.login;

import com.dramevel.snslib.util.AuthPlatFrom;

import java.util.HashMap;
import java.util.Map;

/**
 * 各平台登陆服务的父类
 * 
 * 各平台的登陆SDK没有接入：授权一律以失败回调，检查授权答未授权，退出授权答失败。
 */
public abstract class LoginService implements ILogin {

	private final AuthPlatFrom mAuthPlatFrom;

	protected LoginService(AuthPlatFrom authPlatFrom) {
		mAuthPlatFrom = authPlatFrom;
	}

	@Override
	public void auth(AuthListener authListener) {
		authListener.onAuthStart();
		Map<String, Object> map = new HashMap<String, Object>();
		// The map's only key is "error", its text prefixed with the enum name, e.g. "QQ".
		map.put("error", mAuthPlatFrom.name() + " 登陆SDK未接入");
		authListener.onAuthError(map, mAuthPlatFrom);
	}

	@Override
	public void checkAuth(IsAuthListener isAuthListener) {
		isAuthListener.isAuth(false);
	}

	@Override
	public void logoutAuth(LogoutAuthListener logoutAuthListener) {
		logoutAuthListener.logoutAuthError();
	}
}
