/*
 * Sends a GET request through HttpRequest's mRequest. execute() passes the response text, or the
 * NetworkException on failure, to the JSONInterpret callback. asyncRequestResource fetches raw
 * bytes with only the header map. NetworkManager uses both paths.
 */
package net.ixleria.lib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * 普通 GET 请求
 * 需要给该请求设置一个接口处理json解析。
 * 也可通过 GET 方式从网络直接获取资源的字节数据
 *
 * @see HttpRequest
 *
 */
public class HttpRequestGet extends HttpRequest{

    static final String TAG = "HttpRequestGet";

    public HttpRequestGet(Context mContext, ArrayList<NameValuePair> params,
			JSONInterpret jsonInterpret,String url,HashMap<String,String> headParamMap,String securityKey) {
		super(mContext ,params , jsonInterpret,url,headParamMap,securityKey);
	}
    /**
     * Sets only the header map. NetworkManager.requestResource builds it this way for
     * asyncRequestResource.
     */
    public HttpRequestGet(HashMap<String,String> head){
    	mHeadParamMap = head;
    }

    /**
	 * 执行GET请求，结果交给json接口处理
	 */
	public void execute() {
		try {	
			// The file path is null because a GET carries no upload.
			String json = mRequest.requestUrl(mUrl,"GET",mParams,null,mHeadParamMap,mSecurityKey);
			if(mJSONInterpret != null) 	mJSONInterpret.interpret(json);
		} catch (NetworkException e) {
			if(mJSONInterpret != null) 		mJSONInterpret.networkException(e);
			e.printStackTrace();
		}
	}
	/**
	 * 获取网络资源，失败时返回null
	 */
	public byte[] asyncRequestResource(String url) {
		byte[] result = null;
		try {	
			// Runs on the caller's thread. A NetworkException is printed and swallowed, so the
			// caller sees null.
			result = new BaseRequest(mContext).requestResource(url,mHeadParamMap);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return result;
	}
}
