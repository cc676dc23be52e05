/*
 * share ignores its content and logs a warning tagged with the runtime subclass's simple name.
 */
package com.dramevel.snslib.share;

import android.util.Log;

/**
 * 各平台分享服务的父类
 * 
 * 各平台的分享SDK没有接入：分享一律失败。
 */
public class ShareService implements IShare {

	@Override
	public void share(ShareContent shareContent) {
		Log.w(getClass().getSimpleName(), "分享失败：分享SDK未接入");
	}
}
