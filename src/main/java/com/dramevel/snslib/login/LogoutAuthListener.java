/*
 * Callback pair that reports whether revoking an authorization succeeded or failed; neither method
 * carries any detail.
 */
package com.dramevel.snslib.login;

/**
 * 退出授权接口
 */
public interface LogoutAuthListener {
    void logoutAuthSuccess();
    void logoutAuthError();
}
