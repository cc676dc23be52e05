package net.ixleria.koolearnvideolib.webserver;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.Socket;

import net.ixleria.koolearnvideolib.preference.IxleriaVideoProgressLogHelper;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;

/**
 * 本地m3u8播放服务的一个连接: serves the requests of one accepted socket with HttpFileHandler
 * until the client closes it.
 */
public class WorkerThread extends Thread {
	private Context mContext = null;
	private Handler mHandler = null;
	private Socket mSocket = null;

	public WorkerThread(Context context, Handler handler, Socket socket) {
		super();
		this.mContext = context;
		this.mHandler = handler;
		this.mSocket = socket;
		setDaemon(true);
	}

	@Override
	public void run() {
		DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
		try {
			HttpParams params = new BasicHttpParams();
			conn.bind(mSocket, params);

			BasicHttpProcessor httpProcessor = new BasicHttpProcessor();
			httpProcessor.addInterceptor(new ResponseDate());
			httpProcessor.addInterceptor(new ResponseContent());
			httpProcessor.addInterceptor(new ResponseConnControl());
			HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
			registry.register("*", new HttpFileHandler(mContext, mHandler));
			HttpService httpService = new HttpService(httpProcessor,
					new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
			httpService.setParams(params);
			httpService.setHandlerResolver(registry);

			while (!Thread.interrupted() && conn.isOpen()) {
				httpService.handleRequest(conn, new BasicHttpContext());
			}
		} catch (ConnectionClosedException e) {
			// 客户端关闭了连接
		} catch (IOException e) {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("ws-exception" + e.toString());
		} catch (HttpException e) {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("ws-exception" + e.toString());
		} finally {
			try {
				conn.shutdown();
			} catch (IOException e) {
			}
		}
	}
}
