/*
 * Holds app and device descriptors and renders them as one tab-separated line ending in a newline.
 * The fields are set and read only through plain getters and setters. toString writes them in a
 * fixed order, appName first and resolution last, so readers of the line can rely on column
 * positions.
 */
package net.ixleria.lib.net.bean;

import android.text.TextUtils;

public class HeaderObj {
	private String appName; // app名称
	private String appVersion; // app版本号
	private String imei; // imei号
	private String osName; // os名称
	private String osVersion; // os版本
	private String market;
	private String httpVersion;
	private String manufacturer;// "设备生产厂商"
	private String product;// 产品
	private String resolution;// "设备分辨率"

	@Override
	public String toString() {
		// appName is appended as-is: null prints "null" and empty prints nothing. Each of the
		// other nine fields is written as "NULL" when TextUtils.isEmpty finds it null or empty.
		// Example: appName "A" with only osName "x" set gives A, NULL, NULL, x, then six NULLs,
		// joined by tabs.
		StringBuffer sb = new StringBuffer();
		sb.append(appName);
		sb.append("\t");
		if (TextUtils.isEmpty(appVersion)) {
			sb.append("NULL");
		} else {
			sb.append(appVersion);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(imei)) {
			sb.append("NULL");
		} else {
			sb.append(imei);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(osName)) {
			sb.append("NULL");
		} else {
			sb.append(osName);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(osVersion)) {
			sb.append("NULL");
		} else {
			sb.append(osVersion);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(market)) {
			sb.append("NULL");
		} else {
			sb.append(market);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(httpVersion)) {
			sb.append("NULL");
		} else {
			sb.append(httpVersion);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(manufacturer)) {
			sb.append("NULL");
		} else {
			sb.append(manufacturer);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(product)) {
			sb.append("NULL");
		} else {
			sb.append(product);
		}
		sb.append("\t");
		if (TextUtils.isEmpty(resolution)) {
			sb.append("NULL");
		} else {
			sb.append(resolution);
		}
		// The trailing newline makes each object end its own line, so several outputs can be
		// joined directly.
		sb.append("\n");
		return sb.toString();
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getHttpVersion() {
		return httpVersion;
	}

	public void setHttpVersion(String httpVersion) {
		this.httpVersion = httpVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

}
