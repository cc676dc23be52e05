/*
 * Shows a web page or an HTML5 player page inside a CustomWebView, with a title bar and back,
 * forward and reload controls. onCreate reads a title, a URL and an HTML5 flag from the launching
 * intent's nested bundle, then either loads the URL or posts it. Both paths clear history first,
 * so the web view's back stack starts empty. Leaving by the top back button, or by the system back
 * key once no page history remains, sets RESULT_CODE_REFRESH_TIME_TABLE before finishing, so the
 * caller gets the same result either way. The lifecycle callbacks forward resume, pause and
 * destroy to the web view.
 */
package com.ixleria.android.pad.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.common.CustomWebView;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;

import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import org.apache.http.util.EncodingUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_browser)
public class ActivityBrowser extends ActivityBase
{

    @InjectView(R.id.webview)
    CustomWebView mWebView;
    
    @InjectView(R.id.tv_title)
    TextView mTitle;
    
    @InjectView(R.id.iv_banner_left)
    Button mLeftBtn;
    
    @InjectView(R.id.tv_banner_right)
    Button mRightBtn;
    
    @InjectView(R.id.iv_back)
    ImageView mBack;
    
    @InjectView(R.id.google_now)
    SmoothProgressBar mBar;
    
    @InjectView(R.id.iv_reload)
    ImageView mReload;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mWebView.init();
        // Wired before any load below starts, so the first page's progress already shows in the
        // bar.
        mWebView.setProgressBar(mBar);
        mBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // This is the same result code onBackPressed sets, so the launcher sees one result
                // whichever way the user leaves.
                setResult(Constant.RESULT_CODE_REFRESH_TIME_TABLE);
                finish();
            }
        });
        Intent intent = getIntent();
        // All extras live in one nested bundle; without it nothing loads and the title keeps its
        // layout text.
        if (intent != null && intent.getBundleExtra("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle") != null)
        {
            Bundle bundle = intent.getBundleExtra("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle");
            String title = bundle.getString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.title");
            String url = bundle.getString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.url");
            boolean html5Boolean = bundle.getBoolean("to_web_play_html5");
            // A missing flag reads as false. HTML5 mode hides the back and forward buttons and
            // posts the URL instead of loading it. With the flag false and a null URL, nothing
            // loads.
            if (html5Boolean)
            {
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
                palyHtml5(url);
            }
            else
            {
                if (url != null)
                {
                    loadURL(url);
                }
            }
            if (title != null)
            {
                mTitle.setText(title);
            }
        }
        mWebView.canGoBack();
        mWebView.canGoForward();
        mLeftBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mWebView.goBack();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mWebView.goForward();
            }
        });
        mReload.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mWebView.reload();
            }
        });
    }

    private void palyHtml5(String url)
    {
        // Clearing first keeps pages from before this load out of the back history, which loadURL
        // does the same way.
        mWebView.clearHistory();
        // The URL string is sent as the POST body; it is not navigated to directly.
        mWebView.postUrl("http://mobile-portal.example/common/local_login?", EncodingUtils.getBytes(url, "base64"));
    }

    @Override
    protected void onHandleMsg(Message msg)
    {
        
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
    }

    private void loadURL(String url)
    {
        mWebView.clearHistory();
        mWebView.loadUrl(url);
    }
    
   

    @Override
    public void onBackPressed() {
    	// Example: after loading page A and following a link to B, the first back press returns to
    	// A, and the next one finishes with the refresh result.
    	if(!mWebView.canGoBack()){
    		setResult(Constant.RESULT_CODE_REFRESH_TIME_TABLE);
			finish();
    	}else{
    		mWebView.goBack();
    	}
    }



    
    
    
}
