/*
 * Shows short toasts and throttles them. After a toast appears, isShow blocks further toasts until
 * a delayed handler message re-enables them SHORT_DELAY milliseconds later. The exception overload
 * posts work to the caller's handler and maps network exception types to fixed messages. Any other
 * exception falls back to its own message.
 */
package com.ixleria.android.pad.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.ixleria.lib.net.NetworkException;

import org.apache.http.conn.ConnectTimeoutException;

public class ToastFactory {
    private static final String TAG = "ToastFactory";
    private static Context mContext = null;
    private static Toast mToast = null;

    private static final int SHORT_DELAY = 2000; // 2 seconds
    private static boolean isShow = true;

    /**
     * Created without an explicit Looper, so it is bound to the thread that first loads this
     * class. Its only job is to lift the throttle.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isShow = true;
            super.handleMessage(msg);
        }
    };

    public static void showToast(Context context, String hint) {
        // Toasts requested while isShow is false are built but dropped, not queued.
        mToast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
        if (isShow) {
            mToast.show();
            isShow = false;
            mHandler.sendEmptyMessageDelayed(1, SHORT_DELAY);
        }
    }

    public static void showToast(Handler handler, Context context, final Exception e) {
        handler.post(new Runnable() {
            public void run() {
                // Exception types are checked in this order, and anything unmatched shows
                // e.getMessage().
                if (e instanceof SocketTimeoutException)
                    ToastFactory.showToast(context, "连接超时，请检查您的网络！");
                else if (e instanceof SocketException)
                    ToastFactory.showToast(context, "服务器无响应");
                else if (e instanceof ConnectTimeoutException)
                    ToastFactory.showToast(context, "网络请求超时，请检查您的网络！");
                else if (e instanceof NetworkException)
                    ToastFactory.showToast(context, "网络请求超时，请检查您的网络！");
                else ToastFactory.showToast(context, e.getMessage());
            }
        });
    }
}
