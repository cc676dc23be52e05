/*
 * Platform constants; their name() text appears in LoginService's error messages.
 */
package com.dramevel.snslib.util;

/**
 * 第三方授权平台
 */
public enum AuthPlatFrom {
	QQ, SINA_WEIBO, BAIDU, WEIXIN
}
