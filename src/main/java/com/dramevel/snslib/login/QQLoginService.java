/*
 * Binds LoginService's shared login behaviour to the QQ platform constant.
 */
package com.dramevel.snslib.login;

import com.dramevel.snslib.util.AuthPlatFrom;

/**
 * QQ的第三方登陆
 * 
 * 
 */
public class QQLoginService extends LoginService {

	public QQLoginService() {
		super(AuthPlatFrom.QQ);
	}
}
