/*
 * Callback that receives the result of an authorization check as a single boolean.
 */
package com.dramevel.snslib.login;

/**
 * 授权状态检查回调
 */
public interface IsAuthListener {
    void isAuth(boolean isAuth);
}
