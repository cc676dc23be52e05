/*
 * Builds a snapshot of app and device details. onCreate() gathers them once per process through
 * CommonUtil into public static fields and logs each one. generateHeadMap() copies ten of those
 * fields into a new header map, so it returns null values if it is called before onCreate() has
 * run. mInstance keeps the running Application so static code can reach it.
 */
package net.ixleria.lib.net;

import android.app.Application;

import java.util.HashMap;

import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.lib.net.Utils.LogUtil;

public class BaseApplication extends Application {
	public static final String TAG = "BaseApplication";

	protected static BaseApplication mInstance;
	public static String mAppName;
	public static String mVersion;
	public static String mProtocolVersion;
	public static String mImei;
	public static String mMacAddress;
	public static String mPlatform;
	public static String mModel;
	public static String mScreenSize;
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static String mScreenHeightKey = "height";
	public static String mScreenWidthKey = "width";
	public static String mVendor;
	public static String mChannel;
	public static String PACKAGE_NAME;
	public static boolean isTest = false;


	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		HashMap<String, Integer> screenSizeMap = CommonUtil.initScreenSize(mInstance,mScreenWidthKey,mScreenHeightKey);
		// Unboxing the map's Integer throws a NullPointerException if initScreenSize returns a map
		// without this key.
		mScreenHeight = screenSizeMap.get(mScreenHeightKey);
		mScreenWidth =  screenSizeMap.get(mScreenWidthKey);
		mAppName = CommonUtil.getAppName(mInstance);
		LogUtil.d(TAG,"AppName : "+mAppName);
		mVersion = CommonUtil.getCurVersion(mInstance);
		LogUtil.d(TAG,"Version : "+mVersion);
		// Appending "" turns whatever getHttpVersion returns into a String, for example 2 becomes
		// "2".
		mProtocolVersion = CommonUtil.getHttpVersion(mInstance)+"";
		LogUtil.d(TAG,"ProtocolVersion : "+mProtocolVersion);
		mImei = CommonUtil.getDeviceID(mInstance);
		LogUtil.d(TAG,"IMEI : "+mImei);
		mMacAddress = CommonUtil.getMacAddress(mInstance);
		LogUtil.d(TAG,"MAC : "+mMacAddress);
		// The device type and SDK version are joined with an underscore. generateVedioPath in
		// NetworkManager builds the same value for its os_type parameter.
		mPlatform = CommonUtil.getDeviceType(this)+"_"+CommonUtil.getSdkVersion(this);
		LogUtil.d(TAG,"Platform : "+mPlatform);
		mModel = CommonUtil.getManufacturer(mInstance) + ","+CommonUtil.getUserAgent(mInstance);
		LogUtil.d(TAG,"Model : "+mModel);
		// Width comes first, for example 1080 and 1920 give "1080*1920".
		mScreenSize = mScreenWidth +"*"+ mScreenHeight;
		LogUtil.d(TAG,"ScreenSize : "+mScreenSize);
		mVendor = CommonUtil.getVendor(mInstance);
		LogUtil.d(TAG,"Vendor : "+mVendor);
		mChannel = CommonUtil.getChannelByInt(mInstance);
		LogUtil.d(TAG,"Channel : "+mChannel);
		PACKAGE_NAME = CommonUtil.getPackageName(mInstance);
	}

	/**
	 * Each call returns a new map. The screen width, screen height and PACKAGE_NAME are not
	 * included, and callers may change the map without affecting the static fields.
	 */
	protected HashMap<String,String> generateHeadMap(){
		HashMap<String,String> headParamMap = new HashMap<String,String>();
		headParamMap.put("app_name",mAppName);
		headParamMap.put("version",mVersion);
		headParamMap.put("protocol_version",mProtocolVersion);
		headParamMap.put("imei",mImei);
		headParamMap.put("mac_address",mMacAddress);
		headParamMap.put("platform",mPlatform);
		headParamMap.put("model",mModel);
		headParamMap.put("screensize", mScreenSize);
		headParamMap.put("vendor", mVendor);
		headParamMap.put("channel", mChannel);

		return headParamMap;
	}
}
