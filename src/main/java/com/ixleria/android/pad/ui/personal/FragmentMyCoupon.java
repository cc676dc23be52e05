/*
 * Fetches the user's coupons from the server one page at a time and collects them in mList.
 * queryCoupons records whether this is a fresh load, resets page_num to 0 if so, and posts
 * page_size, page_num and sid. The response is handled later by queryCouponsInterpret, which reads
 * the same is_load_newer and page_num fields to decide whether to replace or append. It advances
 * the page, stores page_total and posts UPDATE_VIEW to myHandler. Network failures and progress
 * cancellation end the pull-to-refresh state of mlistview so the list is not left refreshing.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Coupon;
import com.ixleria.android.pad.bean.CouponListResponse;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

/**
 * 描述: 我的优惠券
 */
public class FragmentMyCoupon extends FragmentBase {

    /**
     * Message code posted to myHandler after a response with code 0.
     */
    public static final int UPDATE_VIEW = 0x0a;
    /**
     * Coupons requested per page, sent as the page_size parameter.
     */
    private final int page_size = 8;

    @InjectView(R.id.my_coupon_list)
    PullToRefreshListView mlistview;
    @InjectView(R.id.my_coupon_edit)
    EditText
                      mCoupon_num_edit;
    @InjectView(R.id.my_coupon_error_text)TextView mError_txt;
    @InjectView(R.id.my_coupon_btn_activate)Button mBtn_activate;

    @InjectView(R.id.common_title)TextView  mFragment_title;// 标题
    @InjectView(R.id.btn_back)
    TextView
           mBtn_back;// 返回按钮
    /**
     * Coupons from every page loaded so far; cleared on a fresh load and appended to on later
     * pages.
     */
    private List<Coupon> mList = new ArrayList<>();

    // loading
    @InjectView(R.id.google_now)
    SmoothProgressBar smoothProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coupon, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {

    }

    @Override
    public void onHandle(Message msg) {
        int what = msg.what;
    }

    /**
     * Kept on the fragment because the response callback runs after queryCoupons returns and must
     * know which kind of load it answers.
     */
    private boolean is_load_newer; // 是否是加载最新消息
    /**
     * Next page to request: a fresh load sends 0 and the response bumps it to 1, so the next
     * non-fresh query sends 1.
     */
    private int page_num; // 列表页码
    private int page_total; // 列表页总数

    // 请求我的优惠券列表数据
    private void queryCoupons(boolean is_load_newer) {
        // Must be stored before the request is sent, since interpret reads it to choose between
        // clearing and appending.
        this.is_load_newer = is_load_newer;

        if (is_load_newer) {
            page_num = 0;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page_size", page_size + "");
        params.put("page_num", page_num + "");
        params.put("sid", mPreferencesCommons.getSid());

        NetworkManager.getInstance(getActivity()).asyncPostRequest
                ("https://mobi.app.example/order/query_coupons", params, null, queryCouponsInterpret);
    }

    JSONInterpret queryCouponsInterpret = new JSONInterpret() {
        @Override
        public void noNetwork() {
            // Ends the refresh animation, since no response will arrive for this request.
            mlistview.onRefreshComplete();
            showToast(TOASTTYPE.NO_NETWORK);
        }

        @Override
        public void networkException(NetworkException networkException) {
            mlistview.onRefreshComplete();
            showToast(networkException);
        }

        @Override
        public void launchProgress() {

        }

        @Override
        public void interpret(String json) {
            // Incremented before the code is checked, so any parsed response advances the page
            // whether or not its code is 0.
            page_num++;
            CouponListResponse response = new Gson().fromJson(json, CouponListResponse.class);
            // Only code 0 touches the list; a code-0 response with a null obj still posts
            // UPDATE_VIEW, leaving the list unchanged.
            if (response.getCode() == 0) {
                if (response.getObj() != null) {
                    page_total = response.getObj().getTotalPage();
                    // A fresh load replaces the old coupons; a later page is added after them.
                    if (is_load_newer) {
                        mList.clear();
                    }
                    mList.addAll(response.getObj().getDatas());
                }
                myHandler.sendEmptyMessage(UPDATE_VIEW);
            }
        }

        @Override
        public void cancelProgress() {
            // Called when progress ends, closing the pull-to-refresh header.
            mlistview.onRefreshComplete();
        }

        @Override
        public void sidInvalid() {

        }
    };

}
