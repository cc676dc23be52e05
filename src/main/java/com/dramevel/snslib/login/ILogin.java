package com.dramevel.snslib.login;

/**
 * 接口实现登陆代码的解耦
 */
public interface ILogin {

    //登陆授权取 access_token
    void auth(AuthListener authListener);
    //检查登陆授权是否过期
    void checkAuth(IsAuthListener isAuthListener);
    //退出授权
    void logoutAuth(LogoutAuthListener logoutAuthListener);
}
