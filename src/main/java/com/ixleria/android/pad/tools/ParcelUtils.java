/*
 * Reads and writes strings that may be null by delegating to Parcel's own string methods.
 */
package com.ixleria.android.pad.tools;

import android.os.Parcel;

/**
 * Parcel 中读写可为 null 的字符串
 */
public class ParcelUtils {
	public static String readStringFromParcel(Parcel in) {
		return in.readString();
	}

	public static void writeStringToParcel(Parcel dest, String value) {
		dest.writeString(value);
	}
}
