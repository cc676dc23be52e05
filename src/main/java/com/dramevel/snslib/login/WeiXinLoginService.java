/*
 * Binds LoginService's shared login behaviour to WEIXIN, which tags its error reports.
 */
package com.dramevel.snslib.login;

import com.dramevel.snslib.util.AuthPlatFrom;

/**
 * 微信的第三方登陆
 * 
 * 
 */
public class WeiXinLoginService extends LoginService {

	public WeiXinLoginService() {
		super(AuthPlatFrom.WEIXIN);
	}
}
