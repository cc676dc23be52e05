/*
 * A personal-info menu fragment that turns taps on its rows into navigation. Each row and the
 * logout button share one click handler. Logout is handed to the host ActivityMain. Any other tap
 * highlights that row and asks the enclosing FragmentPersonCommon to open the screen for the row's
 * id. The fragment therefore must be hosted by ActivityMain and nested inside
 * FragmentPersonCommon, or the casts fail.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityMain;

import roboguice.inject.InjectView;

public class FragmentPersonInfo extends FragmentBase implements View.OnClickListener{
    @InjectView(R.id.layout_change_pwd)
    RelativeLayout item_change_pwd;
    @InjectView(R.id.layout_my_account)
    RelativeLayout item_my_account;
    @InjectView(R.id.layout_person)
    RelativeLayout item_person_data;
    @InjectView(R.id.layout_coupon)
    RelativeLayout item_my_coupon;
    @InjectView(R.id.layout_security_acount)
    RelativeLayout item_security_account;
    @InjectView(R.id.layout_my_order)
    RelativeLayout item_my_order;
    @InjectView(R.id.btn_login_out)
    TextView btn_login_out;
    private ActivityMain activityMain;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        item_change_pwd.setOnClickListener(this);
        item_my_account.setOnClickListener(this);
        item_person_data.setOnClickListener(this);
        item_my_coupon.setOnClickListener(this);
        item_security_account.setOnClickListener(this);
        item_my_order.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
        // These three rows stay registered for clicks, but while GONE they are not drawn and
        // cannot be tapped.
        item_my_order.setVisibility(View.GONE);
        item_my_coupon.setVisibility(View.GONE);
        item_my_account.setVisibility(View.GONE);
        // Cached for the logout branch of onClick; it throws ClassCastException if the host is not
        // ActivityMain.
        activityMain = (ActivityMain) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the XML root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_person_info, null);
        return view;
    }

    /**
     * Messages passed to this fragment are ignored.
     */
    @Override
    public void onHandle(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Only the logout button is handled here; every other view that reaches this method is
        // treated as a menu row.
        if(v.getId() == R.id.btn_login_out){
            activityMain.loginout();
        } else {
            setLayoutChecked(v.getId());
            // The row's own view id is passed up, so the parent chooses the second screen by
            // layout id.
            FragmentPersonCommon parent = (FragmentPersonCommon) getParentFragment();
            parent.openSecondFragment(v.getId());
        }
    }

    /**
     * Resets all six rows to the plain background, then presses only the matching one. Tapping
     * change password after person data leaves just change password highlighted. An id that
     * matches no case leaves every row plain.
     */
    private void setLayoutChecked(int id){
        item_person_data.setBackgroundResource(R.drawable.bg_white_bound_item);
        item_change_pwd.setBackgroundResource(R.drawable.bg_white_bound_item);
        item_my_order.setBackgroundResource(R.drawable.bg_white_bound_item);
        item_security_account.setBackgroundResource(R.drawable.bg_white_bound_item);
        item_my_coupon.setBackgroundResource(R.drawable.bg_white_bound_item);
        item_my_account.setBackgroundResource(R.drawable.bg_white_bound_item);
        switch (id){
            case R.id.layout_person:
                item_person_data.setBackgroundResource(R.drawable.bg_white_bound_item_press);
                break;
            case R.id.layout_my_account:
                item_my_account.setBackgroundResource(R.drawable.bg_white_bound_item_press);
                break;
            case R.id.layout_coupon:
                item_my_coupon.setBackgroundResource(R.drawable.bg_white_bound_item_press);
                break;
            case R.id.layout_my_order:
                item_my_order.setBackgroundResource(R.drawable.bg_white_bound_item_press);
                break;
            case R.id.layout_change_pwd:
                item_change_pwd.setBackgroundResource(R.drawable.bg_white_bound_item_press);
                break;
            case R.id.layout_security_acount:
                item_security_account.setBackgroundResource(R.drawable.bg_white_bound_item_press);
                break;
        }
    }
}
