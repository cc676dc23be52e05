/*
 * Maps an AuthPlatFrom value to a platform-specific LoginService, building a new instance on every
 * call rather than reusing one.
 */
package com.dramevel.snslib.login;

import android.util.Log;

import com.dramevel.snslib.util.AuthPlatFrom;

/**
 * 登陆工厂类
 * 
 * 
 */
public class LoginServiceFactory {

	/**
	 * 登陆工厂
	 * 
	 * @param authPlatFrom
	 *            登陆平台类型
	 * 
	 * @return 对应平台的登陆服务，未知平台返回 null
	 */
	public static LoginService getLoginService(AuthPlatFrom authPlatFrom) {
		// The platform name is logged before any comparison, so a null argument throws
		// NullPointerException here and never reaches the null return below.
		Log.i("param-----------",authPlatFrom.name());
		// Any platform other than the four tested falls through to null, so callers must check the
		// result before using it.
		return authPlatFrom == AuthPlatFrom.QQ ? new QQLoginService()
				: authPlatFrom == AuthPlatFrom.SINA_WEIBO ? new SinaWeiBoLoginService()
						: authPlatFrom == AuthPlatFrom.BAIDU ? new BaiDuLoginService()
								: authPlatFrom == AuthPlatFrom.WEIXIN ? new WeiXinLoginService() : null;
	}

}
