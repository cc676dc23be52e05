/*
 * Serves local files over HTTP: handle turns the decoded request path into a file, serves it only
 * when it lies under the "download_root" preference, and sets a guessed content type. A request
 * for "key_.bin" gets bytes decrypted from arrays built into the class instead of the file's
 * content. Refusals are logged and reported to the Android Handler as message 14.
 */
package net.ixleria.koolearnvideolib.webserver;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.ixleria.koolearnvideolib.preference.IxleriaVideoProgressLogHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpFileHandler implements HttpRequestHandler {
	private Context mContext = null;
	private Handler mHandler = null;

	/**
	 * handle reads preferences through mContext and posts through mHandler, so it needs this
	 * constructor rather than the empty one.
	 */
	public HttpFileHandler(Context context, Handler handler) {
		super();
		this.mContext = context;
		this.mHandler = handler;
	}

	public HttpFileHandler(){

	}

	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		String url = URLDecoder.decode(request.getRequestLine().getUri(), "UTF-8");
		// The name is the text after the last slash, e.g. "/sdcard/v/key_.bin" gives "key_.bin";
		// it picks the key branch and labels log lines.
		final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		// The decoded URI path is used directly as a filesystem path.
		File file = new File(url);
		// only files under the app's download root (its "download_root" setting) are served
		String root = mContext.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE).getString("download_root", null);
			// Canonical paths resolve ".." and links, and the added separator keeps "/root2/a"
			// from matching root "/root". A missing root refuses every request.
			if (root != null && file.getCanonicalPath().startsWith(new File(root).getCanonicalPath() + File.separator)
					&& file.canRead() && file.exists()) {
				IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("play:" + fileName);
				response.setStatusCode(HttpStatus.SC_OK);
				// 使用URLConnection自带的类型判别机制。
				HttpEntity entity = null;
				String contentType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
				
				if (contentType == null) {
					contentType = "charset=UTF-8";
				} else {
					contentType = contentType + "; " + "charset=UTF-8";
				}
				// key_.bin 的内容由内置密文解密后返回，而不是读取文件本身
				if (fileName.equals(KEYNAME_)) {
					FileInputStream in = null;
					try {
						// If decryption throws, the error is logged and entity stays null, so the
						// 200 response goes out with no body.
						Cipher cipher = Cipher.getInstance("AES");
						SecretKeySpec secretKeySpec = new SecretKeySpec(temphaha, "AES");
		                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		                byte[] blockA  = cipher.doFinal(_123test);
		                entity = new ByteArrayEntity(blockA);
					} catch (Exception e) {
						IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("decode error:"+e.toString());
					}finally{
						if(in!=null)
							in.close();
					}
				}else{
					entity = new FileEntity(file, contentType);
				}
				response.setHeader("Content-Type", contentType);
				response.setEntity(entity);
			} else {
				IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("play:" + fileName+"notFond");
				// The Handler's owner learns of the refusal through message 14.
				mHandler.sendEmptyMessage(14);
			}
	}
	
	public static final String KEYNAME = "key.bin";
	/**
	 * handle checks this name, not KEYNAME.
	 */
	private static final String KEYNAME_ = "key_.bin";
	
	private static final byte[] temphaha = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	
	/**
	 * The 32-byte ciphertext is decrypted with temphaha as the AES key.
	 */
	private static final byte[] _123test = new byte[]{ -21,  -50,  -76,  -79,  -50,  124,   19,   44,   62,  -41,
		     -36,   93,  112,  -17,  -53,  125,  -101,  107,  107,  -54,   86,   28,
		     -92,  -95,  -106,  -106,  -59,  106,  -93,   17,  -24,  -53};
	
}
