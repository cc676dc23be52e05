/*
 * A process-wide singleton that sends the app's requests. init() stores the headers, app id and
 * key. Each signed request builds its parameter list with the native getParams, appends a "sign"
 * pair from the native generateSign, and then either queues a Volley ParamsRequest (POST) or runs
 * an HttpRequestGet on a five-thread pool (GET). Every request first checks connectivity and calls
 * noNetwork() when offline. recycle() shuts down the pool and drops the singleton.
 */
package net.ixleria.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.google.net.ParamsRequest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络连接管理类，管理ThreadPool；生成GET、POST请求
 * 
 */
public class NetworkManager {
	static final String TAG = "NetworkManager";
	
	private static NetworkManager mNetworkManager = null;
	private ExecutorService mThreadPool;
	private String mAppId;
	private String mSecurityKey;
	private HashMap<String,String> mHeadParamMap;
	private RequestQueue mQueue;
	private Context mContext;

	private NetworkManager(Context context) {
		// Keeps only the application context, so the singleton does not hold an Activity.
		mContext = context.getApplicationContext();
		mThreadPool = Executors.newFixedThreadPool(5);//thread pool to handle get method
		// Both native methods need this library. Calling the static getParams or generateSign
		// before any instance exists throws UnsatisfiedLinkError.
		System.loadLibrary("getParams-jni"); 
	}

	public static NetworkManager getInstance(Context context) {
		// Creates the instance lazily. Later calls ignore the context argument.
		if (mNetworkManager == null)
			mNetworkManager = new NetworkManager(context.getApplicationContext());
		return mNetworkManager;
	}

	/**
	 * Must run before any request, or the header map, app id and key reach the request and sign
	 * code as null.
	 */
	public void init(HashMap<String,String> headParamMap,String appId,String securityKey){
		mHeadParamMap = headParamMap;
		mAppId = appId;
		mSecurityKey = securityKey;		
	}
	
	public static int searchNetworkType(Context mContext){
		return BaseRequest.searchNetworkType(mContext);
	}
	
	public static String getNetworkClass(Context mContext) {
		return BaseRequest.getNetworkClass(mContext);
	}

	/**
	 * 判断网络是否可用
	 *
	 * @param mContext
	 *            Context
	 * @return boolean value, true when net is available else false
	 */
	public static boolean netIsAvaliable(Context mContext) {
		boolean flag = false;
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and the result stays false.
		if(networkInfo != null) {
			flag = networkInfo.isAvailable();
		}
		return flag;
	}

	/**
	 * 异步POST网络请求，内部使用Google Volley框架实现
	 *
	 * <p/>
	 * 注意此方法当网络不可用回调jsonInterpret.noNetwork()
	 *
	 * @param url
	 *            请求URL
	 * @param params
	 *            请求参数
	 * @param filePathNames
	 *            文件路径
	 * @param jsonInterpret
	 *            数据回调接口
	 */
	public void asyncPostRequest(String url,Map<String, String> params,String filePathNames, JSONInterpret jsonInterpret){
		// The Volley queue is created on the first POST and reused afterwards.
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(mContext);
		}
			
		try {
						
			if (netIsAvaliable(mContext)) {
				ArrayList<NameValuePair> mParams = getParams(mContext, params, mAppId);
	        	// The sign is computed over the list before it is added, so it never covers
	        	// itself.
	        	mParams.add(new BasicNameValuePair("sign", generateSign(mParams, mSecurityKey)));
				// The body comes from encodeUrl, which does not escape names or values.
				ParamsRequest request = new ParamsRequest(url, jsonInterpret, encodeUrl(mParams), mHeadParamMap,mContext);			
				mQueue.add(request);				
			} else {
				if(jsonInterpret != null)	{
					jsonInterpret.noNetwork();
				}
			}				 
		} catch (Exception e) {
			// Exceptions, for example from the native calls, are only printed. The callback is not
			// told.
			e.printStackTrace();
		}
	}

	/**
	 * 异步POST网络请求，内部使用Google Volley框架实现
	 *
	 *
	 * 注意此方法当网络不可用回调jsonInterpret.noNetwork()
	 *
	 * @param url
	 *            请求URL
	 * @param params
	 *            请求参数
	 * @param jsonInterpret
	 *            数据回调接口
	 */
	public void asyncPostRequest(String url,String params, JSONInterpret jsonInterpret){
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(mContext);
		}
			
		try {
						
			if (netIsAvaliable(mContext)) {
				// The string is sent as the body unchanged. No app id or sign is added here.
				ParamsRequest request = new ParamsRequest(url, jsonInterpret, params, mHeadParamMap,mContext);			
				mQueue.add(request);				
			} else {
				if(jsonInterpret != null)	{
					jsonInterpret.noNetwork();
				}
			}				 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步GET网络请求,进入线程池队列等待执行
	 * 
	 * <p>
	 * 注意此方法当网络不可用回调jsonInterpret.noNetwork()，同理网络出现异常时回调
	 * jsonInterpret.networkException(exception)
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            请求参数
	 * @param jsonInterpret
	 *            接口回调
	 */
	public void asyncGetRequest( String url, Map<String, String> params,
			JSONInterpret jsonInterpret) {
		try {
			if (netIsAvaliable(mContext)) {
				// If shutdownThreadPool() has set the pool to null, this throws a
				// NullPointerException. That exception is caught and logged below, and no callback
				// is made.
				mThreadPool.execute(new HttpRequestGet(mContext, getParams(mContext, params, mAppId), jsonInterpret, url,mHeadParamMap,mSecurityKey));
			} else {
				if(jsonInterpret != null){ 
					jsonInterpret.noNetwork();
				}
			}
		
		} catch (Exception e) {
			
			LogUtil.w(TAG, "ThreadPool Exception: " + e.getMessage());
		} 
	}

	/**
	 * Builds a signed video URL with record_id "0" and an empty m3u8 value. The pairs are appended
	 * after "?" in the order getParams returns, with sign last.
	 */
	public String generateVedioPath(String url,String unit_id,String sid,String account_id){
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("unit_id", unit_id);
		paramsMap.put("account_id", account_id);
		paramsMap.put("os_type", CommonUtil.getDeviceType(mContext) + "_" + CommonUtil.getSdkVersion(mContext));
		paramsMap.put("m3u8", "");
		paramsMap.put("record_id", "0");
		paramsMap.put("sid", sid);
		ArrayList<NameValuePair> mParams = getParams( mContext, paramsMap,mAppId);
		mParams.add(new BasicNameValuePair("sign", generateSign(mParams, mSecurityKey)));
		String path = url+"?"+BaseRequest.encodeUrl(mParams);
		LogUtil.d(TAG,"path : "+path);
		return path;
	}

	/**
	 * Same as the method above, except the caller supplies record_id.
	 */
	public String generateVedioPath(String url,String unit_id,String sid,String record_id,String account_id){
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("unit_id", unit_id);
		paramsMap.put("account_id", account_id);
		paramsMap.put("os_type", CommonUtil.getDeviceType(mContext) + "_" + CommonUtil.getSdkVersion(mContext));
		paramsMap.put("m3u8", "");
		paramsMap.put("record_id", record_id);
		paramsMap.put("sid", sid);
		ArrayList<NameValuePair> mParams = getParams( mContext, paramsMap,mAppId);
		mParams.add(new BasicNameValuePair("sign", generateSign(mParams, mSecurityKey)));
		String path = url+"?"+BaseRequest.encodeUrl(mParams);
		LogUtil.d(TAG,"path : "+path);
		return path;
	}
	
	/**
	 * Sorts the given list in place by natural order and returns the same list. Elements that are
	 * not Comparable cause a ClassCastException.
	 */
	public static ArrayList sort(ArrayList mParams){
		Collections.sort(mParams);
		return mParams;
	}
	
	public byte[] requestResource(String url) { 
		// A null or empty URL returns null without making a request. Otherwise the fetch runs on
		// the caller's thread.
		return TextUtils.isEmpty(url) ? null : new HttpRequestGet(mHeadParamMap).asyncRequestResource(url);
	}
	
	public static native ArrayList<NameValuePair> getParams(Context context, Map<String,String>  params, String mAppId);
	public static native String generateSign(ArrayList<NameValuePair> params, String mSecurityKey);
	
	/**
	 * The old pool's submitted tasks still finish. New GET requests go to a fresh five-thread
	 * pool.
	 */
	public void restartThreadPool(){
		if(mThreadPool != null){
			shutdownThreadPool();
		}
		mThreadPool = Executors.newFixedThreadPool(5);//thread pool to handle get method
	}
	
	/**
	 * shutdown() lets queued tasks finish but accepts no new ones. Nulling the field makes later
	 * GET requests fail until restartThreadPool().
	 */
	public void shutdownThreadPool(){
		if(mThreadPool != null)
		{
			mThreadPool.shutdown();
			mThreadPool = null;	
		}
	}
	
	public void recycle(){
		// The mContext check makes a second call do nothing. The next getInstance() builds a new
		// instance.
		if(mContext != null){
			shutdownThreadPool();
			mNetworkManager = null;
			mContext = null;
		}
	}
	
	/**
	 * Joins the pairs as name=value with "&" and no URL escaping. For example, [a=1, b=x y] gives
	 * "a=1&b=x y". A null or empty list gives "".
	 */
	public String encodeUrl(ArrayList<NameValuePair> parameters){
		String sign = "";
		if (parameters == null || parameters.size() == 0)
	        return sign;
	    StringBuilder sb = new StringBuilder(); 
	    boolean first = true; 
	    for (int loc = 0; loc < parameters.size(); loc++) { 
	            // The first flag puts the separator before every pair except the first, so the
	            // result has no leading or trailing "&".
	            if (first) 
	                first = false; 
	            else 
	                sb.append("&"); 
	            NameValuePair nvp = (NameValuePair) parameters.get(loc); 
	            sb.append(nvp.getName() + "=" + nvp.getValue()); 

	        } 
	        return sb.toString(); 
		
	}
}
