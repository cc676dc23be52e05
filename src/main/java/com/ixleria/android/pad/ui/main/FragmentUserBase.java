/*
 * Base for fragments that react to login and logout broadcasts; subclasses supply the two hooks.
 * The filters and receivers are built in onCreate, registered in onStart and unregistered in
 * onStop. As a result, the hooks fire only while the fragment is started, and onCreate must have
 * run before onStart.
 */
package com.ixleria.android.pad.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.ixleria.android.pad.ui.interfaces.FragmentBase;

public abstract class FragmentUserBase extends FragmentBase {

    /**
     * Forwards each received login broadcast, context and intent unchanged, to onLoginReceive.
     */
    class LoginReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginReceive(context,intent);
        }
    }

    /**
     * Forwards each received logout broadcast, context and intent unchanged, to onLogoutReceive.
     */
    class LogoutReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            onLogoutReceive(context,intent);
        }
    }

    private LoginReceiver mLoginReceiver;
    private LogoutReceiver mLogoutReceiver;
    private IntentFilter mLoginFilter = new IntentFilter();
    private IntentFilter mLogoutFilter = new IntentFilter();

    protected abstract void onLoginReceive(Context context, Intent intent);
    protected abstract void onLogoutReceive(Context context, Intent intent);



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginFilter.addAction("com.ixleria.android.pad.login.success");
        mLoginReceiver = new LoginReceiver();

        mLogoutFilter.addAction("com.ixleria.android.pad.logout.success");
        mLogoutReceiver = new LogoutReceiver();
    }

    private void registerLoginReceiver(){
        registerAppReceiver(mLoginReceiver,mLoginFilter);
    }

    private void registerLogoutReceiver(){
        registerAppReceiver(mLogoutReceiver,mLogoutFilter);
    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps are
     * not delivered.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters both receivers, matching the pair registered in onStart.
     */
    private void unRegisterReceiver(){
        getActivity().unregisterReceiver(mLoginReceiver);
        getActivity().unregisterReceiver(mLogoutReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerLoginReceiver();
        registerLogoutReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver();
    }
}
