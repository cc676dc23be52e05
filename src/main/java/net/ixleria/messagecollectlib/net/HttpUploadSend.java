/*
 * Sends one URL-encoded form upload and reports whether the server accepted it. The constructor
 * builds the whole request: header values come from paramMap, and the body is the caller's pairs
 * plus app_id in UTF-8. execute() sends the request over a newly built client, reads the body
 * (gunzipping it if needed) and parses it as JSON. It returns true only for status 200 with code
 * "0" and a positive obj. Each instance holds one request and keeps the last response.
 */
package net.ixleria.messagecollectlib.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import android.text.TextUtils;

/**
 * @package: net.ixleria.messagecollectlib.net
 * @description: 日志框架 网络采集数据上报类
 **/
public class HttpUploadSend {

    /**
     * Each name is both the key looked up in paramMap and the header name the value is sent under.
     */
    public final static String PARAM_APPNAME = "app_name";
    public final static String PARAM_VENDOR = "vendor";
    public final static String PARAM_VERSION = "version";
    public final static String PARAM_PROTOCOL_VERSION = "protocol_version";
    public final static String PARAM_IMEI = "imei";
    public final static String PARAM_MAC_ADDRESS = "mac_address";
    public final static String PARAM_IMSI = "imsi";
    public final static String PARAM_PLATFORM = "platform";
    public final static String PARAM_MODEL = "model";
    public final static String PARAM_SCREEN_SIZE = "screensize";
    public final static String PARAM_CHANNEL = "channel";

    /**
     * Milliseconds: 10 s to open the connection and 20 s without data before a read fails.
     */
    private static int ConnectionTimeout = 10000;
    private static int SoTimeout = 20000;

    private HttpPost httpPost = null;
    private HttpEntity httpEntity = null;
    private HttpResponse response = null;
    private HashMap<String, String> paramMap = null;

    public HttpUploadSend(String url, List<NameValuePair> mNameValuePairs,
                          HashMap<String, String> paramMap) throws Exception {
        // This must be set before createHttpHead runs, because that method reads it; a null map
        // makes the constructor throw.
        this.paramMap = paramMap;
        httpPost = new HttpPost(url);
        createHttpHead();
        // This appends to the caller's own list, so reusing one list for two uploads sends app_id
        // twice. The value is whatever APIProtocol.APPID holds at this moment.
        mNameValuePairs.add(new BasicNameValuePair("app_id",APIProtocol.APPID));//add APP id
        // Throws if the charset name is not supported, which aborts construction.
        httpEntity = new UrlEncodedFormEntity(mNameValuePairs,
                HTTP.UTF_8);
        httpPost.setEntity(httpEntity);
    }


    /**
     * Network failures, a non-JSON body or a missing code key propagate as exceptions instead of
     * returning false. For example, 200 with {"code":"0","obj":3} gives true, while
     * {"code":"0","obj":0} or status 500 gives false.
     */
    public boolean execute() throws Exception {
        boolean isOk = false;
        response = createHttpClient().execute(httpPost);
        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
            String resultString = read(response);
            if (!TextUtils.isEmpty(resultString)) {
                JSONObject mResultJsonObject = new JSONObject(resultString);
                // 把返回值赋予对象
                if (mResultJsonObject.get("code").equals("0")) {
                    if (mResultJsonObject.has("obj")) {
                        // getInt accepts a number or a numeric string; any other value throws.
                        if (mResultJsonObject.getInt("obj") > 0) { // obj 大于 0 表示成功
                            isOk = true;
                        }
                    }
                }

            }
        }
        return isOk;
    }

    /**
     * Copies ten paramMap entries into same-named request headers. It is called only from the
     * constructor after httpPost is assigned, so the null check passes there.
     */
    private void createHttpHead() {
        if (httpPost != null) {
            httpPost.setHeader(HttpUploadSend.PARAM_APPNAME,
                    paramMap.get(HttpUploadSend.PARAM_APPNAME));
            httpPost.setHeader(HttpUploadSend.PARAM_VERSION,
                    paramMap.get(HttpUploadSend.PARAM_VERSION));
            httpPost.setHeader(HttpUploadSend.PARAM_PROTOCOL_VERSION,
                    paramMap.get(HttpUploadSend.PARAM_PROTOCOL_VERSION));
            httpPost.setHeader(HttpUploadSend.PARAM_IMEI,
                    paramMap.get(HttpUploadSend.PARAM_IMEI));
            httpPost.setHeader(HttpUploadSend.PARAM_MAC_ADDRESS,paramMap.get(HttpUploadSend.PARAM_MAC_ADDRESS));
            httpPost.setHeader(HttpUploadSend.PARAM_PLATFORM,
                    paramMap.get(HttpUploadSend.PARAM_PLATFORM));
            httpPost.setHeader(HttpUploadSend.PARAM_MODEL,
                    paramMap.get(HttpUploadSend.PARAM_MODEL));
            httpPost.setHeader(HttpUploadSend.PARAM_SCREEN_SIZE,
                    paramMap.get(HttpUploadSend.PARAM_SCREEN_SIZE));
            httpPost.setHeader(HttpUploadSend.PARAM_VENDOR,
                    paramMap.get(HttpUploadSend.PARAM_VENDOR));
            httpPost.setHeader(HttpUploadSend.PARAM_CHANNEL,
                    paramMap.get(HttpUploadSend.PARAM_CHANNEL));
        }
    }


    /**
     * A new client and a new single-connection manager are built on every call, so nothing is
     * pooled between uploads.
     */
    private HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        // With Expect: 100-continue, the client sends the headers first and waits for the server's
        // go-ahead before sending the form body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeout);
        HttpConnectionParams.setSoTimeout(params, SoTimeout);

        SchemeRegistry schReg = new SchemeRegistry();
        // Maps the http and https schemes to their default ports; URLs with other schemes cannot
        // be executed by this client.
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ClientConnectionManager connectionManager = new SingleClientConnManager(
                params, schReg);

        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
                connectionManager, params);

        return defaultHttpClient;
    }


    /**
     * Drains the whole entity into memory and returns it as text.
     */
    private String read(HttpResponse response) throws Exception {

        String result = "";

        HttpEntity entity = response.getEntity();

        InputStream inputStream;
        inputStream = entity.getContent();

        ByteArrayOutputStream content = new ByteArrayOutputStream();


        Header header = response.getFirstHeader("Content-Encoding");
        // Matches "gzip" anywhere in the value regardless of case, so "GZIP" and "x-gzip" both
        // match. Without this step, the JSON parser would receive compressed bytes.
        if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
            inputStream = new GZIPInputStream(inputStream);
        }


        int readBytes = 0;
        // Reads in 512-byte chunks; read returns -1 only at end of stream, which ends the loop.
        byte[] sBuffer = new byte[512];
        while ((readBytes = inputStream.read(sBuffer)) != -1) {
            content.write(sBuffer, 0, readBytes);
        }


        // Decodes with the platform default charset, not the charset the response declares.
        result = new String(content.toByteArray());

        return result;

    }


}
