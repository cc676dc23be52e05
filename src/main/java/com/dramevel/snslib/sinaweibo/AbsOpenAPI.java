/*
 * Base for Weibo open-API wrappers: the constructor keeps only the app key, dropping the context
 * and access token, and requestAsync reports failure synchronously through the listener.
 */
package com.dramevel.snslib.sinaweibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博开放接口的父类
 * 
 * 微博SDK的网络请求没有接入：请求一律以失败回调。
 */
public abstract class AbsOpenAPI {

	protected String mAppKey;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mAppKey = appKey;
	}

	protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		// The exception message names the HTTP method first, then the URL.
		listener.onWeiboException(new WeiboException(httpMethod + " " + url + " 失败：微博SDK未接入"));
	}
}
