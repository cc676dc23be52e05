package com.dramevel.snslib.share;

/**
 * Selects whether a WeiXin share goes to a chat or to the moments.
 */
public enum WeiXinShareType {
    /**
     * Reordering changes ordinal(): 0 for WEIXIN and 1 for WEIXIN_CIRCLE.
     */
    WEIXIN,WEIXIN_CIRCLE
}
