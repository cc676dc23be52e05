package com.dramevel.snslib.share;

/**
 * 微信的第三方分享
 * 
 * 
 */
public class WeiXinShareService extends ShareService {

}
