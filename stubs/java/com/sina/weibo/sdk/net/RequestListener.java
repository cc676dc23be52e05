// Stand-in for the Sina Weibo SDK's request callback (com.sina.weibo.sdk.net.RequestListener).
// No Weibo service stands behind the stand-ins, so a request can only be answered with a failure.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onWeiboException(WeiboException e);
}
