/*
 * Shared constants for the pad app: a video folder path, the request and result codes passed
 * between activities, the device binding limit and an ad request id. Several fields are not final,
 * so any code can reassign them at run time and every reader then sees the new value.
 */
package com.ixleria.android.pad;

/**
 * 定义一些静态的常量
 * 
 */
public class Constant {
	// 视频在sdcard路径
	public final static String IXLERIA_VIDEO = "Android/data/com.ixleriaPad.android/VIDEO/";

	/**
	 * 从FragmentTimeTableShow到Activity登录用的requestCode
	 */
	public static int REQUST_CODE_FROM_FRAGMENTTIMETABLE = 100;
	/**
	 * 当登录后才能跳转页面时前一个页面刷新的结果码----为了统一存放，暂时不要使用
	 */
	public static int RESULT_CODE_REFRESH_TIME_TABLE = 001 * 1000;
	/**
	 * 从TimeTableActivity接收状态码。该对象同时可以阻止用户不可控的相机
	 * 
	 */
	public final static int TAKE_PHOTO_REQUEST_CODE = 1003;
	/**
	 * 从相册选择图片
	 */
	public static final int SELECT_PHOTOS_REQUEST_CODE = 1004;
	/**
	 * 返回主界面的购买课程的resultcode
	 */
	public static int RESULT_CODE_REFRESH_ACTIVITY_MAIN = 1001;
	/**
	 * 从allcourse fragment启动activity loginmainwebview 对于登录后才能进入的页面，跳转到登录，登录成功后再跳转到目的地
	 */
	public static int REQUST_CODE_FROM_MYCOURSE_FRAGMENT = 101;
	/**
	 * 跳转到登录界面当达到绑定上限时的requestcode
	 */
	public final static int REQUST_CODE_LOGIN = 1002;
	/**
	 * 绑定上限数量
	 */
	public static int CAN_DEVICE_BIND_TOTAL_COUNT = 2;

	public final static String REQUST_AD_ID = "1326";


	/**
	 * Codes 100, 101 and 1001 to 1007 are already in use, and the time-table result code evaluates
	 * 001 * 1000 = 1000. A new code should avoid all of these so onActivityResult can tell them
	 * apart.
	 */
	public static final int SID_INVALID = 1005;
	public static final int RESULT_CODE_SID_INVAILD = 1006;
	public static final int RESULT_CODE_OVER_OFFLINE = 1007;

}
