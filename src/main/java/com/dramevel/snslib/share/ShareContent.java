/*
 * Wraps the chosen share type; nothing else is stored, and no getter exposes it.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.util.ShareType;

/**
 * 分享的内容
 */
public class ShareContent {

	private ShareType shareType;

	public ShareContent(ShareType shareType) {
		this.shareType = shareType;
	}
}
