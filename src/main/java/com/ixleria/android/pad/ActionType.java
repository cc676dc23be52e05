/*
 * Holds the action strings used to send and match broadcasts for new versions, login and logout,
 * download list and status changes, app exit and an invalid session id. A receiver matches an
 * action only when the string is exactly equal, so senders and receivers must share the same
 * constant. Most values carry a package-style prefix, while several are short bare strings.
 */
package com.ixleria.android.pad;

/**
 * broadcast相关action type的定义
 *
 */
public class ActionType {
	/**
	 * 注册新版本广播
	 */
	public final static String ACTION_HAS_NEW_VERSION = "com.ixleria.android.pad.new.version";
	/**
	 * 推送类 有新版本并且是强制更新
	 */
	public final static String ACTION_HAS_NEW_VERSION_AND_FORCE_UPDATE = "new_version_force_update";
	/**
	 * 登录推送消息广播通知
	 */
	public final static String ACTION_LOGIN_SUCCESS = "com.ixleria.android.pad.login.success";
	/**
	 * 注销推出登录消息通知
	 */
	public final static String ACTION_LOGOUT_SUCCESS = "com.ixleria.android.pad.logout.success";
	/**
	 * 用户购买产品后更新下载列表广播
	 */
	public final static String ACTION_UPDATE_ADD_DOWNLOAD = "com.ixleria.android.pad.add.download";
	/**
	 * 从下载界面切换到我的课程界面的广播，原因是用户点击了去观看按钮
	 */
	public final static String ACTION_UPDATE_FINISH_DOWNLOAD_FRAGMENT = "com.ixleria.android.pad.download.finish";
	/**
	 * 更新产品下载状态广播，主要是当用户点击对某个产品进行下载的时候，发送此广播，用于刷新产品在下载列表中的状态，如正在准备，正在下载，已经下载,以及下载进度
	 */
	public final static String ACTION_UPDATE_PRODUCT_DOWNLOAD_STATUS_FRAGMENT = "update_product_download_status";
	/**
	 * 刷新下载状态的action
	 */
	public final static String ACTION_REFRESH_UPDATE_DOWNLOAD = "com.ixleria.android.pad.refresh.update.download";
	/**
	 * This action and ACTION_UPDATE_ON_FAV_PRODUCT hold the same string, so a receiver filtering
	 * on either one also receives broadcasts sent with the other.
	 */
	public final static String ACTION_UPDATE_ON_OVERDUE = "com.koolean.android.pad.on_fav";
	public final static String ACTION_UPDATE_ON_FAV_PRODUCT = "com.koolean.android.pad.on_fav";

	/**
	 * 主动退出应用程序
	 */
	public final static String ACITON_EXIT_APP = "com.ixleria.android.pad.ui.interfaces.ActivityBase.exit_app";

	/**
	 * 准备去更新下载状态。因为当通过下载按钮下载的时候有个准备阶段
	 * 
	 */
	public final static String ACTION_TYPE_DOWNLOAD_UPDATE = "net.ixleria.koolearndownloadlib.downloadtask";
	/**
	 * Unlike most actions here, this one has no package-style prefix, so it must match exactly as
	 * written.
	 */
	public final static String ACTION_TYPE_SID_INVALID = "sid_invalid";


}
