/*
 * Subclasses add the typed "obj" payload; this base reads only code.
 */
package com.ixleria.android.pad.bean;

/**
 * 服务器返回数据的基类：{"code":0,"obj":...}，code为0表示成功
 */
public class BeanResponse {

	private int code;

	public int getCode() {
		return code;
	}
}
