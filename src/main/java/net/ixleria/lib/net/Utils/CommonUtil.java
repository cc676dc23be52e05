package net.ixleria.lib.net.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * 应用与设备信息
 */
public class CommonUtil {

	static final String TAG = "CommonUtil";

	public static HashMap<String, Integer> initScreenSize(Context context, String widthKey, String heightKey) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put(widthKey, dm.widthPixels);
		map.put(heightKey, dm.heightPixels);
		return map;
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getCurVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** 协议版本，取versionCode */
	public static int getHttpVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.w(TAG, "getPackageInfo : " + e.getMessage());
			return null;
		}
	}

	/** IMEI；无读取权限时取ANDROID_ID */
	public static String getDeviceID(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			LogUtil.w(TAG, "getDeviceId : " + e.getMessage());
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getDeviceType(Context context) {
		return "android";
	}

	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}

	public static String getManufacturer(Context context) {
		return Build.MANUFACTURER;
	}

	public static String getUserAgent(Context context) {
		return System.getProperty("http.agent", Build.MODEL);
	}

	public static String getVendor(Context context) {
		return Build.BRAND;
	}

	/** 渠道号：清单中meta-data UMENG_CHANNEL的值（字符串或整数） */
	public static String getChannelByInt(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
