package net.ixleria.koolearnvideolib.webserver;

import android.content.Context;
import android.os.Handler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.ixleria.koolearnvideolib.preference.IxleriaVideoProgressLogHelper;

public class IxleriaVideoServerLib extends Thread {
	/**
	 * 端口
	 */
	private static int port = 7766;
	private static String webRoot = "/";
	private Handler mHandler = null;
	private Context mContext = null;
	

	/**
	 * 服务套接
	 */
	private ServerSocket serverSocket = null;
	/**
	 * 服务器线程状态
	 */
	private boolean isRunState = false;

	public IxleriaVideoServerLib() {
		super();
	}

	public IxleriaVideoServerLib(Context context,Handler handler) {
		super();
		this.mContext = context;
		mHandler = handler;
	}

	@Override
	public void run() {
		try {
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("=======start===========");
			// Binding to the loopback address means only processes on the same device can connect.
			// If the port is already taken, the exception skips the loop and the flag stays false.
			serverSocket = new ServerSocket(port, 50, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
			isRunState = true;
			// This is sent after the bind succeeds, so the message means the socket is listening.
			// mHandler must be non-null here.
			mHandler.sendEmptyMessageDelayed(5,1000);
			while (isRunState) {
				Socket socket = serverSocket.accept();
				Thread t = new WorkerThread(mContext, mHandler, socket);
				t.start();
			}
		}catch (Exception e){
			IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("vs-exception"+e.toString());
		} finally {
			// Resets the flag on every exit path, including a failed bind, so isRunState() reports
			// false once run() ends.
			isRunState = false;
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (Exception e2) {
			}
		}
		IxleriaVideoProgressLogHelper.getInstance().writeLogtoFile("=======end===========");
	}

	/**
	 * 主动关闭服务器
	 */
	public void closeVideoServer() {
		try {
			// The flag is cleared before closing, so the loop does not continue when accept() is
			// interrupted by the close.
			isRunState = false;
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e2) {
		}
	}
	

	public boolean isRunState() {
		return isRunState;
	}

	public void setRunState(boolean runState) {
		this.isRunState = runState;
	}
}
