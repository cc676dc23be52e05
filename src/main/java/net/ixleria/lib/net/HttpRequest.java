package net.ixleria.lib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * 线程池中执行的请求基类，子类在execute中完成请求
 */
public abstract class HttpRequest implements Runnable {

	protected Context mContext;
	protected ArrayList<NameValuePair> mParams;
	protected JSONInterpret mJSONInterpret;
	protected String mUrl;
	protected HashMap<String,String> mHeadParamMap;
	protected String mSecurityKey;
	protected BaseRequest mRequest;

	protected HttpRequest() {
	}

	public HttpRequest(Context context, ArrayList<NameValuePair> params,
			JSONInterpret jsonInterpret, String url, HashMap<String,String> headParamMap, String securityKey) {
		mContext = context;
		mParams = params;
		mJSONInterpret = jsonInterpret;
		mUrl = url;
		mHeadParamMap = headParamMap;
		mSecurityKey = securityKey;
		mRequest = new BaseRequest(context);
	}

	public abstract void execute();

	@Override
	public void run() {
		execute();
	}
}
