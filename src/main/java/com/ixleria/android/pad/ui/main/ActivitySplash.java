/*
 * Shows the app version on a welcome screen. After a short delay it opens the help pages on first
 * run or the main screen otherwise, then closes itself.
 */
package com.ixleria.android.pad.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;

import net.ixleria.lib.net.Utils.CommonUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_welcome)
public class ActivitySplash extends ActivityBase
{
    @InjectView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tvVersion.setText("v" + CommonUtil.getCurVersion(this));
        // Posted rather than called directly, so the welcome screen stays up for 800 ms before
        // redirectTo runs on ActivityBase's handler.
        mBaseHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                redirectTo();
            }
        }, 800);

    }

    private void redirectTo()
    {
        Intent intent;
        // getFirstRun decides the target, and nothing in this class clears it.
        if (PreferencesCommons.getInstance(this).getFirstRun())
        {
            intent = new Intent(this, ActivityHelp.class);
        }
        else
        {
            intent = new Intent(this, ActivityMain.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here keeps the splash out of the back stack, so pressing back on the next
        // screen does not return to it.
        finish();
    }

    @Override
    protected void onHandleMsg(Message msg)
    {

    }
}
