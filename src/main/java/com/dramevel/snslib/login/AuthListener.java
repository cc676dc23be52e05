package com.dramevel.snslib.login;

import com.dramevel.snslib.util.AuthPlatFrom;

import java.util.Map;

/**
 * 授权回调接口
 * 
 * 
 */
public interface AuthListener {

	/**
	 * 授权信息成功回调
	 * 
	 * @param map 授权的返回信息
	 * @param authPlatFrom 哪个网站的回调
	 */
	abstract public void onAuthSuccess(Map<String,Object> map, AuthPlatFrom authPlatFrom);
	/**
	 * 授权信息成错误回调
	 * 
	 * @param map 授权的错误信息
	 * @param authPlatFrom 哪个网站的回调
	 */
	abstract public void onAuthError(Map<String,Object> map, AuthPlatFrom authPlatFrom);


	/**
	 * 授权开始回调
	 */
	abstract public void onAuthStart();
	
	/**
	 * 授权取消回调
	 */
	abstract public void onAuthCancle();

}
