// Stand-in for the Sina Weibo SDK's request parameters (com.sina.weibo.sdk.net.WeiboParameters).
package com.sina.weibo.sdk.net;

public class WeiboParameters {

	private final String mAppKey;

	public WeiboParameters(String appKey) {
		mAppKey = appKey;
	}
}
