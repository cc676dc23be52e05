/*
 * Serializable holder for four values: a domain user id, an access token, a domain user name and
 * an integer platform code, each with a plain getter and setter.
 */
package com.ixleria.android.pad.bean;

import java.io.Serializable;

public class OpenPlatformInfo implements Serializable{

    /**
     * Each constant spells the name of the matching field below, so values stored under keys can
     * use the same spelling as this bean.
     */
    public static final String DOMAIN_UID = "domain_uid";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String DOMAIN_UNAME = "domain_uname";
    public static final String PLATFORM = "platform";

    private String domain_uid;
    private String access_token;
    private String domain_uname;
    /**
     * Plain int with no set of allowed values defined here; it is 0 until set.
     */
    private int platform;
    

    public String getDomain_uid() {
        return domain_uid;
    }

    public void setDomain_uid(String domain_uid) {
        this.domain_uid = domain_uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getDomain_uname() {
        return domain_uname;
    }

    public void setDomain_uname(String domain_uname) {
        this.domain_uname = domain_uname;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

}
