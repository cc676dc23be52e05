/*
 * Kinds of content a ShareContent can carry: text, image or web page.
 */
package com.dramevel.snslib.util;

/**
 * 分享内容的类型
 */
public enum ShareType {
	TEXT, IMAGE, WEBPAGE
}
