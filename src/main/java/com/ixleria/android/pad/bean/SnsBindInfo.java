package com.ixleria.android.pad.bean;

/**
 * 新浪微信的绑定信息（SnsBindInfoResponse的元素）；代码中未读取其任何字段
 */
public class SnsBindInfo {
}
