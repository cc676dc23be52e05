/*
 * Share content for WeiXin that adds a WeiXin-specific share type to the general ShareType kept by
 * ShareContent. The extra type is set only at construction and can only be read afterwards.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.util.ShareType;

public class WeiXinShareContent extends ShareContent {
    private WeiXinShareType weiXinShareType;
    public WeiXinShareContent(WeiXinShareType weiXinShareType,ShareType shareType) {
        super(shareType);
        this.weiXinShareType = weiXinShareType;
    }

    public WeiXinShareType getWeiXinShareType() {
        return weiXinShareType;
    }
}
