/*
 * Binds LoginService's shared login behaviour to the BAIDU platform constant.
 */
package com.dramevel.snslib.login;

import com.dramevel.snslib.util.AuthPlatFrom;

/**
 * 百度的第三方登陆
 * 
 * 
 */
public class BaiDuLoginService extends LoginService {

	public BaiDuLoginService() {
		super(AuthPlatFrom.BAIDU);
	}
}
