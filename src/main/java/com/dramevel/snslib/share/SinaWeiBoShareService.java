package com.dramevel.snslib.share;

/**
 * 新浪微博的第三方分享
 * 
 * 
 */
public class SinaWeiBoShareService extends ShareService {

}
