package net.ixleria.lib.net.google.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

/**
 * POST请求：发送给定的请求体及请求头，结果交给JSONInterpret处理
 * <p>
 * 创建时回调launchProgress；返回后回调cancelProgress，再根据结果回调interpret、sidInvalid
 * （返回码9708）或networkException。Volley在主线程回调。
 */
public class ParamsRequest extends StringRequest {

	/** 服务器返回的sid失效码 */
	private static final int CODE_SID_INVALID = 9708;

	private String mBody;
	private HashMap<String,String> mHeaders;

	public ParamsRequest(String url, final JSONInterpret jsonInterpret, String body, HashMap<String,String> headers, Context context) {
		super(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				if (jsonInterpret == null) return;
				jsonInterpret.cancelProgress();
				if (getCode(json) == CODE_SID_INVALID) {
					jsonInterpret.sidInvalid();
				} else {
					jsonInterpret.interpret(json);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (jsonInterpret == null) return;
				jsonInterpret.cancelProgress();
				jsonInterpret.networkException(new NetworkException(error));
			}
		});
		mBody = body;
		mHeaders = headers;
		setShouldCache(false);
		if (jsonInterpret != null) jsonInterpret.launchProgress();
	}

	private static int getCode(String json) {
		try {
			return new JSONObject(json).optInt("code", -1);
		} catch (JSONException e) {
			return -1;
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders == null ? super.getHeaders() : mHeaders;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			return mBody == null ? null : mBody.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 未声明字符集的回复按UTF-8解析 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new VolleyError(e));
		}
	}
}
