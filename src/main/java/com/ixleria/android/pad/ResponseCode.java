/*
 * Holds shared constants: numeric result codes from the server, short network type labels with
 * carrier proxy hosts, and ordered integer network type ids. The class has only static final
 * fields and no methods.
 */
package com.ixleria.android.pad;

/**
 * 
 * 返回码
 *
 */
public class ResponseCode {
    /**
     * 0 marks success and -1 marks no code; the server error codes below fall in the 97xx and 98xx
     * ranges.
     */
    public static final int RESP_CODE_SUCCESS = 0;
    public static final int RESP_CODE_NONE = -1;
    public static final int RESP_CODE_QUERY_KEY_FAILED = 9701;
    public static final int RESP_CODE_NOT_LOGGED_IN = 9703;
    public static final int RESP_CODE_SYSTEM_ERROR = 9999;
    public static final int RESP_CODE_USER_NOT_EXIST = 9702;
    /**
     * Shares 9713 with RESP_CODE_MODIFY_PASSWORD_OLD_ERROR, so comparing against either name
     * matches the same response.
     */
    public static final int RESP_CODE_PWD_INCORRECT = 9713;
    public static final int RESP_CODE_USERNAME_OR_PASSWORD_ERROR = 9706;
    public static final int RESP_CODE_MODIFY_PASSWORD_OLD_ERROR = 9713;
    public static final int RESP_CODE_EMAIL_ALREADY_EXISTS = 9722;
    public static final int RESP_CODE_MOBILE_ALREADY_EXISTS = 9716;
    public static final int RESP_CODE_MOBILE_NOT_EXISTS = 9717;
    public static final int RESP_CODE_SID_INVALID = 9708;
    public static final int RESP_CODE_USERNAME_ALREADY_EXISTS = 9736;
    public static final int RESP_CODE_CODE_INVALID = 9724;
    public static final int RESP_CODE_UNBIND_FAILD = 9733;
    public static final int RESP_CODE_SNS_HAVE_NOT_BIND_MOBILE = 9734;
    public static final int RESP_CODE_HAVE_BIND_SNS = 9735;
    public static final int RESP_CODE_OUT_DEVICE_MAX_NUM = 9705;
    public static final int RESP_CODE_PARAMS_NULL = 9801;
    public static final int RESP_CODE_PARAMS_ILLEGAL = 9802;
    

    /**
     * Several carrier names share one label such as "2g", so a label records only the generation,
     * not the carrier.
     */
    public static final String NET_TYPE_INVALID = "N";
    public static final String NET_TYPE_WIFI = "wifi";
    
    public static final String NET_TYPE_UNINET = "2g";
    public static final String NET_TYPE_CMNET = "2g";
    public static final String NET_TYPE_CTNET = "2g";
    
    public static final String NET_TYPE_3G_CMNET = "3g";
    
    /**
     * Proxy host strings for the WAP access types; two of them hold the same host.
     */
    public static final String PROXY_CTWAP = "10.0.0.200";
    public static final String PROXY_UNIWAP = "10.0.0.172";
    public static final String PROXY_CMWAP = "10.0.0.172";
    
    public static final String NET_TYPE_UNIWAP = "2g";
    public static final String NET_TYPE_CMWAP = "2g";
    public static final String NET_TYPE_CTWAP = "2g";
    
    public static final String NET_TYPE_3G_CMWAP = "3g";
    
    public static final String NET_TYPE_4G_CMWAP = "4g";
    public static final String NET_TYPE_4G_CMNET = "4g";
    
    // Attention: Should satisfy the defined order if possible
    public static final int NETTYPE_NULL = 0;
    /**
     * The integer ids run from 0 to 7 in declaration order.
     */
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_MOBILE = 2;
    public static final int NETTYPE_NET = 3;
    public static final int NETTYPE_CMWAP = 4;
    public static final int NETTYPE_UNIWAP = 5;
    public static final int NETTYPE_CTWAP = 6;
    public static final int NETTYPE_3GWAP = 7;
    
}
