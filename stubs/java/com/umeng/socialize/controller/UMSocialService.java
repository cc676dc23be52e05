// Stand-in for the Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService).
// There is no share platform behind it: every share is answered as failed and none ever succeeds.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	/** Umeng reports success as 200; any other code is a failure. */
	private static final int ST_CODE_ERROR = 40002;

	private String mShareContent;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** No mail is sent. */
	public void shareEmail(Context context) {
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, ST_CODE_ERROR, null);
		}
	}
}
