package com.dramevel.snslib.share;

/**
 * QQ的第三方分享
 * 
 * 
 */
public class QQShareService extends ShareService {

}
