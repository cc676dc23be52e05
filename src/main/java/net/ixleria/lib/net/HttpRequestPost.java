/*
 * The POST counterpart of HttpRequestGet. execute() sends the parameters and an optional file path
 * through mRequest. It then passes the response text, or the NetworkException, to the
 * JSONInterpret callback.
 */
package net.ixleria.lib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 设置请求名值对、文件路径及json接口处理，执行POST请求。
 *
 */

public class HttpRequestPost extends HttpRequest {

	static final String TAG = "HttpsRequestPost";
    private String mFilePath;
    List<NameValuePair> mFileParams;
	public HttpRequestPost(Context context,
			ArrayList<NameValuePair> params, String filePath,
			JSONInterpret jsonInterpret, String url,HashMap<String,String> headParamMap,String securityKey) {
		super(context , params , jsonInterpret,url,headParamMap,securityKey);
		mFilePath = filePath;	
	}

	public void execute() {
		try {	
			// mFilePath goes as the upload path. It may be null when there is no file.
			String json = mRequest.requestUrl(mUrl,"POST",mParams,mFilePath,mHeadParamMap,mSecurityKey);
			if(mJSONInterpret != null) 	mJSONInterpret.interpret(json);
		} catch (NetworkException e) {
			// Unlike the GET version, the exception is not printed, so without a callback a
			// failure leaves no trace.
			if(mJSONInterpret != null) 		mJSONInterpret.networkException(e);
		}
	}

}
