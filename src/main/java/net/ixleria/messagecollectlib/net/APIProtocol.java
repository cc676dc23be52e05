/*
 * Chooses the upload server's base URL once, at class initialization, from a system property, and
 * builds the error-report endpoint from it.
 */
package net.ixleria.messagecollectlib.net;

public class APIProtocol {

    private static final String TEST_SERVER = "http://192.168.100.83:8111";// 测试服务器地址
    private static final String REALSE_SERVER = "http://mobi.api.example";// 公网服务器地址


    /**
     * parseBoolean is true only for "true" in any letter case, so any other set value selects the
     * public server.
     */
    private static boolean isInner = Boolean.parseBoolean(System.getProperty("messagecollect.inner", "true")); // true 内网服务器  false 公有网服务器（系统属性messagecollect.inner，默认内网；测试与启动命令设为false）
    /**
     * HttpUploadSend reads this when it builds each request and sends it as app_id.
     */
    public static String APPID = "";

    private static final String SERVER = isInner == true ? TEST_SERVER : REALSE_SERVER;


    /* 上传错误日志 */
    public static final String URL_COMMIT_CLIENT_ERROR = SERVER + "/app/commitclienterror";

}
