package com.dramevel.snslib.share;

/**
 * 百度的第三方分享
 * 
 * 
 */
public class BaiDuShareService extends ShareService {

}
