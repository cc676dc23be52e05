/*
 * Shows overdue course videos as a web page inside a CustomWebView. Once the view exists, the web
 * view is initialised, given the progress bar to drive, and sent a POST to a local-login endpoint
 * whose body is the URL built by URLHelper.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.dao.URLHelper;
import com.ixleria.android.pad.ui.common.CustomWebView;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import org.apache.http.util.EncodingUtils;

import roboguice.inject.InjectView;

public class FragmentOverdue1 extends FragmentBase {

    @InjectView(R.id.google_now)
    private SmoothProgressBar mProgressBar;

    @InjectView(R.id.webview_overdue)
    private CustomWebView mWebView;



    public static FragmentOverdue1 newInstance() {
        FragmentOverdue1 fragment = new FragmentOverdue1();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView.init();
        mWebView.setProgressBar(mProgressBar);
        loadURL();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * History is cleared before the post, so back navigation cannot return to pages from an
     * earlier load. Callers must run this after view injection, as onViewCreated does.
     */
    public void loadURL() {
        String url = URLHelper.generateOverDueProductVideoUrl();
        mWebView.clearHistory();
        mWebView.postUrl("https://mobi.example/common/local_login?", EncodingUtils.getBytes(url, "base64"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overdue1, null);
    }

}
