// Stand-in for the Umeng common SDK's device helper (com.umeng.socom.DeviceConfig).
package com.umeng.socom;

import android.content.Context;

public class DeviceConfig {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
