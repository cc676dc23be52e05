/*
 * Shows an AlertDialog with an OK button whose content is a WebView page built from the app's
 * current version and its app_name string. The page is styled with the CSS passed to setStyle, so
 * setStyle has to be called before show to have any effect.
 */
package com.ixleria.android.pad.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.ixleria.android.pad.R;

import net.ixleria.lib.net.Utils.CommonUtil;

/**
 * 版本更新说明对话框，内容为当前版本号的 HTML，样式由 setStyle 给出
 */
public class ChangeLogDialog {

	private Activity mActivity;
	private String mStyle = "";

	public ChangeLogDialog(Activity activity) {
		mActivity = activity;
	}

	public void setStyle(String style) {
		mStyle = style;
	}

	public void show() {
		// mStyle is inserted verbatim inside the style element; with the default "" the page has
		// no style rules.
		String html = "<html><head><style type=\"text/css\">" + mStyle + "</style></head><body><h1>v"
				+ CommonUtil.getCurVersion(mActivity) + "</h1><span class=\"summary\">"
				+ mActivity.getString(R.string.app_name) + "</span></body></html>";
		WebView webView = new WebView(mActivity);
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setView(webView)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
