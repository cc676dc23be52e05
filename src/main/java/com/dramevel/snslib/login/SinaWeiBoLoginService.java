/*
 * Binds LoginService's shared login behaviour to SINA_WEIBO, which tags its error reports.
 */
package com.dramevel.snslib.login;

import com.dramevel.snslib.util.AuthPlatFrom;

/**
 * 新浪微博的第三方登陆
 * 
 * 
 */
public class SinaWeiBoLoginService extends LoginService {

	public SinaWeiBoLoginService() {
		super(AuthPlatFrom.SINA_WEIBO);
	}
}
