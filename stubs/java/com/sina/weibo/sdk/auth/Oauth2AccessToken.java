// Stand-in for the Sina Weibo SDK's access token (com.sina.weibo.sdk.auth.Oauth2AccessToken); the app uses it as a type only.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
