/*
 * Bridges a CustomWebView page and Java: init passes a session id into the page's getParam
 * function.
 */
package com.ixleria.android.pad;

import android.webkit.JavascriptInterface;

import com.ixleria.android.pad.ui.common.CustomWebView;

/**
 * @描述 h5 回调 java 方法
 */
public class JavascriptAction {

	CustomWebView mWebView;

	public JavascriptAction(CustomWebView mWebView) {
		super();
		this.mWebView = mWebView;
	}

	/**
	 * 把参数传给页面的 getParam 方法
	 */
	public void init(String sid) {
		// 转义后放入单引号字符串，避免参数改变脚本
		String escaped = sid == null ? null : sid.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are escaped first so the later escapes aren't doubled; for example, a'b
		// becomes getParam('a\'b'). A null sid is concatenated as the text null.
		mWebView.loadUrl("javascript:getParam('" + escaped + "')");
		return;
	}

	@JavascriptInterface
	public void do_command(final String command) {
	}
}
