/*
 * Sets up a WebView that runs page scripts, adds a JavascriptAction bridge named
 * "JavascriptAction" on API 17 and above, and shows or hides an optional SmoothProgressBar around
 * each page load. Call init before loading pages so the client and bridge are in place.
 * setProgressBar can be called at any time, because both callbacks read the field when they fire.
 */
package com.ixleria.android.pad.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixleria.android.pad.JavascriptAction;

import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

/**
 * 应用内网页：init 打开 JavaScript、挂上页面回调 java 的 JavascriptAction，链接在本视图内打开；
 * 页面加载时显示 setProgressBar 给的进度条，加载完收起。
 */
public class CustomWebView extends WebView {

    /**
     * Null until setProgressBar is called. Both page callbacks check it each time, so pages loaded
     * before then show no progress.
     */
    private SmoothProgressBar mProgressBar;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        // before Android 4.2 a page could reach any public method of the bridge, so it is left out there
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new JavascriptAction(this), "JavascriptAction");
        }
        // This replaces any client set earlier. Without it, nothing would start or stop the
        // progress bar.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.progressiveStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgressBar != null) {
                    mProgressBar.progressiveStop();
                    // INVISIBLE rather than GONE keeps the bar's space in the layout, so the page
                    // below does not shift after each load.
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setProgressBar(SmoothProgressBar progressBar) {
        mProgressBar = progressBar;
    }
}
