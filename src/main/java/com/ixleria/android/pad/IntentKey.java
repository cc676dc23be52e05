package com.ixleria.android.pad;

/**
 * 定义intentkey
 * 
 * 
 */
public class IntentKey {

	/**
	 * 启动ActivityBrowser的bundle
	 */
	public final static String ITNENT_TO_WEB_BROWSER = "com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle";
	/**
	 * ActivityBrowser所需要的url
	 */
	public final static String ITNENT_TO_WEB_BROWSER_KEY_URL = "com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.url";
	/**
	 * ActivityBrowser所需要的title
	 */
	public final static String ITNENT_TO_WEB_BROWSER_KEY_TITLE = "com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.title";
	/**
	 * 服务器返回的产品实体 -> first bought product
	 */
	public final static String INTENT_TO_TIMETABLE_BOUGHT = "com.ixleria.android.pad.ui.mycourses.ActivityTimeTable.Bought";
	/**
	 * 启动ActivityProductDetail 的产品
	 */
	public final static String INTENT_TO_PRODUCT_DETAIL_ACTIVITY_PRODUCT = "com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product";
	/**
	 * 发送给资源管理器的产品id
	 */
	public final static String INTENT_TO_ADD_DOWNLOAD_COUNT = "addDownloadCount";
	/**
	 * 启动websideplay 的url
	 */
	public final static String INTENT_TO_WEB_PLAY_HTML5 = "to_web_play_html5";
	/**
	 * 启动activiy的版本信息
	 */
	public final static String INTENT_TO_UPDATE_INFO = "update_info";
	/**
	 * 启动activity的下载进度
	 */
	public final static String INTENT_TO_UPDATE_DOWNLOAD_PROGRESS = "update_download_progress";
	/*
	 * 在启动download_progress_log的时候把当前的下载状态告诉下一个界面download_progress,
	 * 在presenter中判断下载状态，设置不同的界面state_block.
	 */
	public final static String INTENT_TO_UPDATE_DOWNLOAD_STATE = "update_download_state";
	/**
	 * 找回密码的验证码--从验证码界面传递到重置密码界面 (需要加入services和安全狂中检查用户名和密码的合法性）
	 */
	public final static String ACCOUNT_FOR_RETRIEVE_PASSWORD = "account_for_retrieve_password";
	/**
	 * 找回密码的验证码--从验证码界面传递到重置密码界面 (需要加入services和安全狂中检查用户名和密码的合法性）
	 * 
	 */
	public final static String PASSWORD_FOR_RETRIEVE_PASSWORD = "password_for_retrieve_password";
	/**
	 * 启动activity的版本信息 如A，B存在唯一性
	 */
	public static final String INTENT_TO_OPEN_UPDATE_FROM = "open_update_from";

}
