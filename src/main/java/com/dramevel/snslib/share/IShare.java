/*
 * Contract for a service that publishes a ShareContent, leaving each platform's implementation to
 * decide how it is shared.
 */
package com.dramevel.snslib.share;

/**
 * 
 * 定义分享的一些统一的方法
 * 
 * 
 */

public interface IShare {

    void share(ShareContent shareContent);
}
