/*
 * Revokes a Sina Weibo OAuth2 authorization by sending a POST to the revoke endpoint through the
 * request method inherited from AbsOpenAPI.
 */
package com.dramevel.snslib.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {
	
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
	
	public LogoutAPI(Context context, String appKey,
			Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}
	
	/**
	 * 撤销授权
	 * 
	 * @param listener 异步请求回调接口
	 */
	public void logout(RequestListener listener){
		// The request parameters are built from the app key held by the base class, and the
		// outcome is delivered only to the given listener.
		super.requestAsync(REVOKE_OAUTH_URL, new WeiboParameters(mAppKey), "POST", listener);
		return;
	}

}
