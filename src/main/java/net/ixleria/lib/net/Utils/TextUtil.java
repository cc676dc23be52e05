package net.ixleria.lib.net.Utils;

import java.util.regex.Pattern;

/**
 * 文本校验工具
 */
public class TextUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** null或只含空白时为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 字符数，一个汉字算一个字符 */
	public static int getLength(String str) {
		return str == null ? 0 : str.length();
	}

	public static boolean emailFormat(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** 11位手机号 */
	public static boolean phoneFormat(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	/** 隐藏手机号中间四位，如138****5678 */
	public static String hideMobile(String mobile) {
		if (mobile == null || mobile.length() < 11) return mobile;
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}
}
