/*
 * Each builder wraps a page address into the two-field form body from generateLoginUrl, with
 * values URL-encoded in UTF-8 and sid read from preferences anew at every call.
 */
package com.ixleria.android.pad.dao;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.green.Green_CourseUnit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网页地址。结果作为 POST 内容发给 local_login：sid 用来登录网页，url 是登录后打开的页面。
 */
public class URLHelper {
	private static final String PAGE_ROOT = "http://m.courses.example/pad/";

	private static String generateLoginUrl(String url) {
		String sid = PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid();
		try {
			return "sid=" + URLEncoder.encode(sid, "UTF-8") + "&url=" + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 考试页面（服务器返回的地址）
	 */
	public static String generateHtmlExamUrl(String url) {
		return generateLoginUrl(url);
	}

	/**
	 * 网页播放器页面
	 */
	public static String generateHtml5VideoUrl(String accountId, Green_CourseUnit unit) {
		// The page address, query included, is encoded once as the url value, so its & and =
		// become %26 and %3D and do not split the outer form; accountId and the unit fields are
		// appended unencoded.
		return generateLoginUrl(PAGE_ROOT + "play_video.jsp?unit_id=" + unit.getCu_id() + "&course_id="
				+ unit.getCu_course_id() + "&record_id=" + unit.getRecordId() + "&account_id=" + accountId);
	}

	/**
	 * 过期课程页面
	 */
	public static String generateOverDueProductVideoUrl() {
		return generateLoginUrl(PAGE_ROOT + "overdue.jsp");
	}
}
