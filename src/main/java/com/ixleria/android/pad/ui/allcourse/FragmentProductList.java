/*
 * Shows one category's products in a pull-to-refresh grid, loading pages from the server and
 * opening ActivityProductDetail for a tapped item. A pull-down reloads from page 0 and replaces
 * the list, while a pull-up appends the next page until the total reported by the last replacing
 * load is reached. Progress, error and list updates go through the handler of the parent
 * FragmentSecondParent, which must be the host.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.ProductListResponse;
import com.ixleria.android.pad.bean.ProductNew;
import com.ixleria.android.pad.bean.ProductResult;
import com.ixleria.android.pad.lib.PullToRefreshGridView;
import com.ixleria.android.pad.ui.adapter.AdapterProductList;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.ArrayList;
import java.util.HashMap;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;

import roboguice.inject.InjectView;

public class FragmentProductList extends FragmentBase implements
		PullToRefreshBase.OnRefreshListener2<GridView> {
	private Handler mHandler;
	@InjectView(R.id.grid_view_all_course)
	private PullToRefreshGridView mGridView;
	private AdapterProductList mAdapter;
	/**
	 * Column count from the arguments; it also sets the page size.
	 */
	private int num;
	private String categoryId;
	private ArrayList<ProductNew> products;
	/**
	 * Set by each request: true when its response should replace the list, false when it should be
	 * appended.
	 */
	private boolean is_load_new;
	/**
	 * Next page to request; starts at 0 and grows by one after each response with code 0.
	 */
	private int page_num;
	/**
	 * Page count from the last replacing load; stays 0 until one succeeds.
	 */
	private int page_total;

	/**
	 * Arguments must be set this way, since onActivityCreated reads categoryId and num from them
	 * without a check.
	 */
	public static FragmentProductList newInstance(String categoryId, int num) {
		FragmentProductList fragment = new FragmentProductList();
		Bundle bundle = new Bundle();
		bundle.putString("categoryId", categoryId);
		bundle.putInt("num", num);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentSecondParent fragment = (FragmentSecondParent) getParentFragment();// 回调parent
		// Must be taken before the first request, as every callback posts to this handler.
		mHandler = fragment.mHandler;
		Bundle bundle = getArguments();
		categoryId = bundle.getString("categoryId");
		num = bundle.getInt("num");
		requestProductList(true);
		products = new ArrayList<ProductNew>();
		mAdapter = new AdapterProductList(getSherlockActivity(), products);
		mGridView.setAdapter(mAdapter);
		// BOTH enables pull-down reloads and pull-up paging.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.getRefreshableView().setNumColumns(num);
		mGridView.getRefreshableView().setVerticalSpacing(20);
		mGridView.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getSherlockActivity(),ActivityProductDetail.class);
				// ProductNew must be Parcelable or Serializable for this putExtra call to compile.
				intent.putExtra("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product", (ProductNew)mAdapter.getItem(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product_list, null);
		return v;
	}

	public void requestProductList(boolean older_or_newer) {
		is_load_new = older_or_newer;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key_word", "");
		params.put("category_id", categoryId);
		// Three rows per page: with num 3 columns, 9 products are asked for.
		params.put("rows_per_page", num * 3 + "");
		params.put("page_num", page_num + "");
		params.put("sort_field", "");
		params.put("sort_type", "asc");
		params.put("sid", PreferencesCommons.getInstance(getSherlockActivity()).getSid());
		// message ids on the parent's handler: 0 show progress, 1 stop progress, 2 show error
		NetworkManager instance = NetworkManager
				.getInstance(IxleriaApp.getInstance());
		instance.asyncPostRequest("http://mobi.app.example/product/newproductsearchlist", params, null,
				new JSONInterpret() {

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(
								2,
								IxleriaApp
										.getInstance()
										.getResources()
										.getString(R.string.code_no_network))
								.sendToTarget();
						postRefreshComplete();
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(
								2,
								IxleriaApp
										.getInstance()
										.getResources()
										.getString(R.string.code_network_exception))
								.sendToTarget();
						postRefreshComplete();
					}

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void interpret(String json) {

						final ProductListResponse response = new Gson().fromJson(json,
								ProductListResponse.class);
						if (response.getCode() == 0) {
							// Example: the first load sends page 0 and leaves page_num 1 with,
							// say, page_total 3; pull-ups then ask for pages 1 and 2, after which
							// page_num is 3 and a further pull-up only shows the all-loaded toast.
							page_num = page_num + 1;
							ProductResult result = response.getObj().getResult();
							// Copied into a final local so the posted runnable can read it.
							final boolean replace = is_load_new;
							if (is_load_new) {
								page_total = result.getTotalPages();
							}
							// The list is changed and the adapter notified inside the posted runnable.
							mHandler.post(new Runnable() {
								public void run() {
									if (replace) {
										products.clear();
									}
									products.addAll(response.getObj().getProductChild());
									mGridView.onRefreshComplete();
									// Shown when the grid is still empty after the page is added,
									// as for a category with no products.
									if (mAdapter.getCount() == 0) {
										Toast.makeText(IxleriaApp.getInstance(),
												"目前此课程还没有开放", Toast.LENGTH_LONG).show();
									}
									mAdapter.notifyDataSetChanged();
								}
							});
						} else {
							// Any non-zero code shows the generic message and ends the refresh
							// without changing page_num or the list.
							mHandler.obtainMessage(
									2,
									IxleriaApp.getInstance().getResources()
											.getString(R.string.code_none))
									.sendToTarget();
							postRefreshComplete();
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void sidInvalid() {
						mHandler.obtainMessage(
								2,
								IxleriaApp.getInstance().getResources()
										.getString(R.string.code_sidInvalid))
								.sendToTarget();
						postRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Restarts from page 0 so the replacing request fetches the first page and refreshes
		// page_total.
		page_num = 0;
		requestProductList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

		// Nothing is requested once page_num reaches page_total; the refresh is still ended so the
		// pull indicator does not stay open.
		if (page_num < page_total) {
			requestProductList(false);
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					mGridView.onRefreshComplete();
					Toast.makeText(getSherlockActivity(), "已加载全部",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Ends the grid's refresh state on each error path so a pull does not stay pending.
	 */
	private void postRefreshComplete() {
		mHandler.post(new Runnable() {
			public void run() {
				mGridView.onRefreshComplete();
			}
		});
	}
}
