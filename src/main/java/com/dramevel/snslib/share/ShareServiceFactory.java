/*
 * Maps an AuthPlatFrom value to a platform-specific ShareService, building a new instance on every
 * call rather than reusing one.
 */
package com.dramevel.snslib.share;

import android.util.Log;

import com.dramevel.snslib.util.AuthPlatFrom;

/**
 * 分享工厂类
 * 
 * 
 */
public class ShareServiceFactory {

	/**
	 * 分享工厂
	 * 
	 * @param authPlatFrom
	 *            分享平台类型
	 * 
	 * @return 对应平台的分享服务，未知平台返回 null
	 */
	public static ShareService getShareService(AuthPlatFrom authPlatFrom) {
		// The platform name is logged before any comparison, so a null argument throws
		// NullPointerException here and never reaches the null return below.
		Log.i("param-----------",authPlatFrom.name());
		// Any platform other than the four tested falls through to null, so callers must check the
		// result before using it.
		return authPlatFrom == AuthPlatFrom.QQ ? new QQShareService()
				: authPlatFrom == AuthPlatFrom.SINA_WEIBO ? new SinaWeiBoShareService()
						: authPlatFrom == AuthPlatFrom.BAIDU ? new BaiDuShareService()
								: authPlatFrom == AuthPlatFrom.WEIXIN ? new WeiXinShareService() : null;
	}

}
