/*
 * Shows one order that was passed in as a Parcelable argument under the key "userOrder".
 * getInstance builds the fragment with that argument, and onViewCreated calls initData. initData
 * fills in the id, time and amount, decides which payment fields stay visible, and binds the
 * order's products to an OrderInfoAdapter. The back button asks the parent FragmentPersonCommon to
 * remove this fragment, so this fragment must be hosted as a child of that type.
 */
package com.ixleria.android.pad.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.UserOrder;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.adapter.OrderInfoAdapter;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import roboguice.inject.InjectView;

/**
 * 说明： 订单详情
 */
public class FragmentOrderDetail extends FragmentBase implements View.OnClickListener {
	@InjectView(R.id.btn_back)
	TextView mBtn_back;
	@InjectView(R.id.common_title)
	TextView mFragment_title;// 标题
	@InjectView(R.id.order_detail_orderid)
	TextView mOrder_id;
	@InjectView(R.id.order_detail_ordertime)
	TextView mOrder_time;
	@InjectView(R.id.order_detail_orderprice)
	TextView mOrder_price;
	@InjectView(R.id.order_detail_pay_time)
	TextView mOrder_payTime;
	@InjectView(R.id.order_detail_pay_way)
	TextView mOrder_payWay;
	@InjectView(R.id.order_detail_btn_pay)
	TextView mOrder_btn_pay;
	@InjectView(R.id.order_detail_list)
	ListView mListview;
	private FragmentPersonCommon mPersonCommon;

	/**
	 * Use this factory so the argument key matches the one initData reads.
	 */
	public static FragmentOrderDetail getInstance(UserOrder o) {
		FragmentOrderDetail fragment = new FragmentOrderDetail();
		Bundle bundle = new Bundle();
		bundle.putParcelable("userOrder", o);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_detail, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	private void initData() {
		// The cast fails unless this fragment is a child of a FragmentPersonCommon; the reference
		// is used later when the back button is clicked.
		mPersonCommon=(FragmentPersonCommon)getParentFragment();
		mFragment_title.setText("订单详情");
		UserOrder order = (UserOrder) getArguments().getParcelable(
				"userOrder");
		mOrder_id.setText("订单编号：" + order.getOrderId());
		mOrder_time.setText("下单时间" + order.getOrderTime());
		mOrder_price.setText(String.valueOf(order.getAmount()));
		
		//订单状态不为0时，隐藏支付时间、支付方式和支付按钮
		if(order.getmOrderState()!=0){
			// A non-zero state hides pay time, pay way and the pay button. Only state 0 reaches
			// the checks on pay-way ids below.
			mOrder_payTime.setVisibility(View.GONE);
			mOrder_payWay.setVisibility(View.GONE);
			mOrder_btn_pay.setVisibility(View.GONE);
		}
		//订单为组合订单
		else if (Boolean.valueOf(order.getIsComposeOrder())) {
			//付款方式为0、18、19时，不显示付款时间和方式
			int com_payWayId=order.getCom_payWayId();
			// Compose orders use the com_ pay-way fields. Ids 0, 18 and 19 hide all three views;
			// any other id, for example 5, fills in the time and way text and leaves the pay
			// button visible.
			if(com_payWayId==0||com_payWayId==18||com_payWayId==19){
				mOrder_payTime.setVisibility(View.GONE);
				mOrder_payWay.setVisibility(View.GONE);
				mOrder_btn_pay.setVisibility(View.GONE);
			}else{
				mOrder_payTime.setText("支付时间：" + order.getPayTime());
				mOrder_payWay.setText("付款方式：" + order.getCom_paywayName());
			}
		} else {
			int payWayId = order.getPayWayId();
			// Same rule as the compose branch, applied to the plain payWayId and paywayName.
			if(payWayId==0||payWayId==18||payWayId==19){
				mOrder_payTime.setVisibility(View.GONE);
				mOrder_payWay.setVisibility(View.GONE);
				mOrder_btn_pay.setVisibility(View.GONE);
			}else{
				mOrder_payTime.setText("支付时间：" + order.getPayTime());
				mOrder_payWay.setText("付款方式：" + order.getPaywayName());
			}
			
		}
		mOrder_btn_pay.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);
		mInfoAdapter = new OrderInfoAdapter(getActivity(), order.getProducts());
		// The order's products are the rows shown in the detail list.
		mListview.setAdapter(mInfoAdapter);
		Utility.setListViewHeightBasedOnChildren(mListview);
	}

	private OrderInfoAdapter mInfoAdapter;

	@Override
	public void onHandle(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Returning is delegated to the parent, which owns the fragment stack.
			mPersonCommon.removeFrament();
			break;
		}
	}
}
