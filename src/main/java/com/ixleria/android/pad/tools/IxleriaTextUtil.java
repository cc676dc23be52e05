/*
 * Validates password and user-name input, returning a code for the first rule broken, and checks
 * real-name and phone formats with regular expressions.
 */
package com.ixleria.android.pad.tools;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class IxleriaTextUtil {

	/**
	 * @return 0: 合法, 1: 长度不符(6-16), 2: 含有空格, 3: 为空
	 */
	public static int isPwdInvalid(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return 3;
		}
		// Spaces are tested before length, so "ab c" returns 2, not 1.
		if (pwd.contains(" ")) {
			return 2;
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			return 1;
		}
		return 0;
	}

	/**
	 * @return 0: 合法, 1: 为空, 2: 长度不符(2-16), 3: 以数字开头, 4: 含有特殊字符
	 */
	public static int isUserNameInvalid(String name) {
		if (TextUtils.isEmpty(name)) {
			return 1;
		}
		if (name.length() < 2 || name.length() > 16) {
			return 2;
		}
		if (Character.isDigit(name.charAt(0))) {
			return 3;
		}
		// Allows letters, digits, underscore and the common CJK ideograph range; any other
		// character returns 4.
		if (!name.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]+")) {
			return 4;
		}
		return 0;
	}

	/**
	 * 真实姓名：汉字或字母
	 */
	public static boolean isValidRealName(String name) {
		return name != null && name.matches("[a-zA-Z\\u4e00-\\u9fa5·]+");
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean phoneFormat(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
