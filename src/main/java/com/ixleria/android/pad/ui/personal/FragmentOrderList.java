/*
 * Shows the user's orders in a paged pull-to-refresh list, filled first from a locally cached
 * server response and then from the server. initData shows any cached orders and then requests
 * page 0. Pulling down calls onRefresh, which resets paging; pulling up calls onLoadMore unless
 * every page has been loaded. getOrderListInterpret parses each reply. On a fresh load it saves
 * the raw JSON through GreenDaoHelper and replaces mOrders; otherwise it appends. It then advances
 * page_num and posts ORDER_LIST_REFRESH to myHandler. is_requesting blocks overlapping requests
 * and is cleared by every callback except launchProgress. inFront chooses whether progress appears
 * on the SmoothProgressBar or in the list's own refresh header.
 */
package com.ixleria.android.pad.ui.personal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.UserOrder;
import com.ixleria.android.pad.bean.UserOrderList;
import com.ixleria.android.pad.bean.UserOrderResponse;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.ui.adapter.OrderListAdapter;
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
 * 说明：个人信息-》我的订单
 */
public class FragmentOrderList extends FragmentBase implements
		OrderListAdapter.OrderDetailOnClickLinstener, PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Message codes posted to myHandler and dispatched in onHandle.
	 */
	private static final int MSG_SHOW_LOADING_REFRESH = 10;
	private static final int MSG_SHOW_LOADING_CLOSE = 11;
	private static final int ORDER_LIST_EMERY = 12;
	private static final int ORDER_LIST_REFRESH = 20;
	@InjectView(R.id.common_title)
	TextView mFragment_title;
	@InjectView(R.id.btn_back)
	TextView mBtn_back;
	@InjectView(R.id.google_now)
	SmoothProgressBar mProgressBar;
	@InjectView(R.id.order_list_listview)
	PullToRefreshListView mPullToRefreshListView; // 下拉刷新ListView
	private OrderListAdapter mOrderListAdapter;
	private FragmentPersonCommon mPersonCommon;
	private List<UserOrder> mOrders;
	/**
	 * Set to true once page_num reaches page_total; onPullUpToRefresh calls onLoadMore only while
	 * it is false.
	 */
	private boolean is_completed;
	/**
	 * Orders requested per page.
	 */
	private int page_size = 4;
	private boolean is_load_newer; // 是否是加载最新消息
	/**
	 * Next page to send; onRefresh resets it to 0, and each successful response adds one.
	 */
	private int page_num; // 列表页码
	private int page_total; // 列表页总数
	/**
	 * Set while a request is in flight so that onRefresh and onLoadMore ignore new gestures until
	 * a callback clears it.
	 */
	private boolean is_requesting;
	/**
	 * True when the full-width progress bar should show instead of the list's refresh header.
	 */
	private boolean inFront;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		initData();
	}

	private void init() {
		// 获取父类的fragment
		mPersonCommon = (FragmentPersonCommon) getParentFragment();
		// Only ever cleared and appended to after this point, never reassigned.
		mOrders = new ArrayList<UserOrder>();
		mOrderListAdapter = new OrderListAdapter(getActivity(), mOrders);
		mOrderListAdapter.setOrderDetailOnClickLinstener(this);
		mPullToRefreshListView.setAdapter(mOrderListAdapter);
		// A fully transparent selector, so tapped rows show no highlight.
		mPullToRefreshListView.getRefreshableView().setSelector(
				new ColorDrawable(0));
		//设置下拉监听器
		mPullToRefreshListView.setOnRefreshListener(this);
		mBtn_back.setVisibility(View.INVISIBLE);
		mFragment_title.setText("我的订单");
	}

	JSONInterpret getOrderListInterpret = new JSONInterpret() {

		@Override
		public void noNetwork() {
			showToast(TOASTTYPE.NO_NETWORK);
			is_requesting = false;
			myHandler.obtainMessage(MSG_SHOW_LOADING_CLOSE, false)
					.sendToTarget();
		}

		@Override
		public void networkException(NetworkException networkexception) {
			showToast(networkexception);
			is_requesting = false;
			myHandler.obtainMessage(MSG_SHOW_LOADING_CLOSE, false)
					.sendToTarget();

		}

		@Override
		public void launchProgress() {
			// Progress is routed through onHandle, which chooses the bar or the list header using
			// inFront.
			myHandler.obtainMessage(MSG_SHOW_LOADING_REFRESH, true)
					.sendToTarget();
		}

		@Override
		public void interpret(String json) {
			is_requesting = false;
			UserOrderResponse mOrderResponse = new Gson().fromJson(json,
					UserOrderResponse.class);
			// On a fresh load, a null obj is treated as an empty order list before the code is
			// checked.
			if (is_load_newer && mOrderResponse.getObj() == null) {
				// 订单列表为空
				myHandler.sendEmptyMessage(ORDER_LIST_EMERY);
			} else if (mOrderResponse.getCode() == 0) {
				UserOrderList mUserOrderList = mOrderResponse.getObj();
				// 刷新操作
				if (is_load_newer) {
					// page_total is only refreshed on fresh loads; later pages keep the value from
					// the last refresh.
					page_total = mUserOrderList.getTotalPage();
					// The raw first-page JSON is stored so that readDbCache can show it the next
					// time this fragment opens.
					GreenDaoHelper.getInstance().saveOrderList(json);
					mOrders.clear();
				}
				mOrders.addAll(mUserOrderList.getOrders());
				page_num++;
				// Example: if page_total is 3, page_num is 1 after a refresh, so this is false;
				// after two more pages page_num is 3, so this becomes true and pulling up stops
				// loading.
				is_completed = page_num >= page_total;
				myHandler.sendEmptyMessage(ORDER_LIST_REFRESH);
			} else {
				// A non-zero code only shows a toast; is_requesting was already cleared above.
				showToast(TOASTTYPE.NORMAL, "订单加载失败");
			}
		}

		@Override
		public void cancelProgress() {
			is_requesting = false;
			myHandler.obtainMessage(MSG_SHOW_LOADING_CLOSE, false)
					.sendToTarget();
		}

		@Override
		public void sidInvalid() {
			showToast(TOASTTYPE.NORMAL, "sid已失效，请重新登录");
			is_requesting = false;
			myHandler.obtainMessage(MSG_SHOW_LOADING_CLOSE, false)
					.sendToTarget();
		};
	};

	/**
	 * 请求订单列表
	 */
	private void getOrderList(boolean newer_or_older, boolean inFront) {
		// Both flags are stored for the callbacks and onHandle, which run after this call returns.
		is_load_newer = newer_or_older;
		this.inFront = inFront;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_size", page_size + "");
		// page_num is sent as it stands, so a refresh must reset it before calling here.
		params.put("page_num", page_num + "");
		params.put("sid", mPreferencesCommons.getSid());

		NetworkManager.getInstance(getActivity()).asyncPostRequest(
				"https://mobi.app.example/order/query_orders", params, null,
				getOrderListInterpret);

	}

	/**
	 * 先显示缓存的订单，再请求最新数据
	 */
	private void initData() {
		// Set before the first request so a pull gesture during the initial load does not start a
		// second one.
		is_requesting = true;
		// With cached orders shown, the request reports progress in the list header (inFront
		// false); with no cache, the full-width bar is used.
		if (readDbCache() != null) {
			mOrders.addAll(readDbCache().getOrders());
			mOrderListAdapter.notifyDataSetChanged();
			is_requesting = true;
			this.getOrderList(true, false);
		} else {
			this.getOrderList(true, true);
		}
	}

	/**
	 * 读取数据库缓存的订单列表
	 */
	public UserOrderList readDbCache() {
		// 读取本地缓存数据
		String json = GreenDaoHelper.getInstance().getOrderListContent(
				mPreferencesCommons.getUserId());
		// Stays null when no cached JSON exists or the cached response has no obj.
		UserOrderList mUserOrderList=null;
		if (json != null) {
			UserOrderResponse mOrderResponse = new Gson().fromJson(json,
					UserOrderResponse.class);
			mUserOrderList=mOrderResponse.getObj();
		}
		return mUserOrderList;
	}

	@Override
	public void onHandle(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_LOADING_CLOSE:
			// Closes whichever progress indicator was opened for this request, chosen by the same
			// inFront value.
			if (inFront) {
				stopProgress();
			} else {
				mPullToRefreshListView.onRefreshComplete();
			}
			break;
		case MSG_SHOW_LOADING_REFRESH:
			if (inFront) {
				showProgress();
			} else {
				mPullToRefreshListView.setRefreshing();
			}
			break;
		case ORDER_LIST_REFRESH:
			mOrderListAdapter.notifyDataSetChanged();
			// Pulling up stays enabled only while more pages remain; once is_completed is true,
			// only pull-down refresh is allowed.
			mPullToRefreshListView.setMode(is_completed ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
		onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
		if (!is_completed) {
			onLoadMore();
		}
	}

	/**
	 * @param position 订单的索引
	 */
	@Override
	public void goDetails(int position) {
		// The position indexes mOrders directly, so adapter rows must match the list order.
		mPersonCommon.goToOrderInfo(mOrders.get(position));
	}

	@Override
	public void goPay(int position) {

	}

	private void showProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.progressiveStart();
		}
	}

	private void stopProgress() {
		if (mProgressBar != null) {
			mProgressBar.progressiveStop();
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void onLoadMore() {
		// Ignored while another request is in flight; the page keeps its current page_num.
		if (!is_requesting) {
			is_requesting = true;
			getOrderList(false, false);
		}
	}

	public void onRefresh() {
		// A pull-down refresh reports progress in the list header rather than the full-width bar.
		onRefresh(false);
	}

	@SuppressWarnings("static-access")
	public void onRefresh(boolean inFront) {
		if (!is_requesting) {
			// Paging is reset before the request because getOrderList sends page_num unchanged.
			page_num = 0;
			is_completed = false;
			getOrderList(true, inFront);
			is_requesting = true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
