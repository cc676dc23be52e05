/*
 * Shows the timetable of a purchased course. onCreate reads a Bought from the launching intent's
 * extras, keyed by this class's name plus ".Bought", then swaps a FragmentTimeTable built from
 * that purchase into the frame container.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;

import roboguice.inject.ContentView;

/**
 * 显示已购课程的课表
 */
@ContentView(R.layout.activity_time_table)
public class ActivityTimeTable extends ActivityBase {

    /**
     * Stays null if the launching intent carried no such extra, and is passed to the fragment as
     * it is.
     */
    Bought bought = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before populateFragment so that the fragment is built with this purchase.
        bought = intent.getParcelableExtra(ActivityTimeTable.class.getName() + ".Bought");
        populateFragment();
    }

    @Override
    protected void onHandleMsg(Message msg) {

    }

    private void populateFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        mFragmentTransaction.replace(R.id.frame,
                FragmentTimeTable.newInstance(bought));
        mFragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
