// Stand-in for the Umeng social SDK's share entity (com.umeng.socialize.bean.SocializeEntity); the app uses it as a type only.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
