/*
 * Shows the course category list in a pull-to-refresh list whose first header row is an ad banner.
 * On activity creation it disables pulling, requests the ads, and, for state 0, fetches categories
 * from the server when online or reads them from the database cache when offline. Network
 * callbacks and the cache task never touch views themselves. They post messages to MyHandler,
 * which swaps the list adapter, fills the banner, toggles the progress bar and shows toasts. A
 * successful category fetch also stores the raw JSON in the database, which is what the offline
 * path later parses.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.AD;
import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.ProductCategory;
import com.ixleria.android.pad.database.DBTaskAllCourse;
import com.ixleria.android.pad.lib.BannerView;
import com.ixleria.android.pad.lib.MyAsyncTask;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.adapter.AdapterCategoryGrid;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityBrowser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase.Mode;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase.OnRefreshListener2;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshListView;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

public class FragmentCategory extends FragmentBase {
	/**
	 * Message codes handled by MyHandler: progress codes carry no object, UPDATE_LISTVIEW carries
	 * a List of ProductCategory, SHOW_ERROR a String and UPDATE_AD an ArrayList of AD.
	 */
	private static final int MSG_ID_SHOW_PROGRESS = 0;
	private static final int MSG_ID_STOP_PROGRESS = 1;
	private static final int MSG_ID_UPDATE_LISTVIEW = 2;
	private static final int MSG_ID_SHOW_ERROR = 3;
	private static final int MSG_ID_UPDATE_AD = 4;
	/**
	 * Injected through the RoboGuice annotation and read in onViewCreated, so injection must be
	 * complete by then.
	 */
	@InjectView(R.id.lv_course_category)
	private PullToRefreshListView mPullRefreshView;
	@InjectView(R.id.google_now)
	SmoothProgressBar mProgressBar;

	private BannerView mBanner;
	private ListView mListview;
	/**
	 * Kept so onActivityCreated can check, through Utility.isTaskStopped, whether an earlier cache
	 * load is still running before starting another.
	 */
	private DBCacheTask mDbTask;
	/**
	 * Each network callback and the cache task report through this handler, so view updates happen
	 * in handleMessage rather than in the callbacks.
	 */
	private MyHandler mHandler = new MyHandler(this);

	// 定义itemgrid Item点击跳转
	private OnCategoryItemClickListener mOnItemCategoryListener = new OnCategoryItemClickListener() {
		@Override
		public void onClick(ProductCategory rootCategory) {
			// The parent fragment must be a FragmentAllCourse; any other parent makes this cast
			// throw ClassCastException.
			FragmentAllCourse fragmentParent = (FragmentAllCourse) getParentFragment();
			fragmentParent.switchToSecondParentFragment(FragmentCategory.this,
					rootCategory);
		}

		// Whole-category clicks are ignored on this screen.
		@Override
		public void onAllCategoryClick(AllProductCategory rootCategory) {
		}
	};
	// 定义banner图点击跳转
	private BannerClickListener mBannerClickListener = new BannerClickListener() {

		@Override
		public void onClick(AD ad) {
			String title = ad.getAlt();
			String url = ad.getLinkurl();
			redirectWebView(title, url);
		}
	};

	private OnRefreshListener2<ListView> mOnFreshListener = new OnRefreshListener2<ListView>() {

		// Pulling down reissues both requests. Each request's cancelProgress then posts
		// STOP_PROGRESS, which calls onRefreshComplete.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			requestAD(); // 请求广告图
			requsetCategoryList();// 请求全部课程
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_category, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBanner = new BannerView(getSherlockActivity());
		mListview = mPullRefreshView.getRefreshableView();
		// 在listview中加入Banner
		mBanner.setViewGroup(mListview);
		// The banner is added as a header that cannot be selected. The adapter is set only later
		// in MyHandler, so the header is already present when the adapter is attached.
		mListview.addHeaderView(mBanner, null, false);
		// 添加刷新监听
		mPullRefreshView.setOnRefreshListener(mOnFreshListener);
		// 添加Banner点击监听
		mBanner.setOnClickListener(mBannerClickListener);

	}

	// 重定向至webView
	private void redirectWebView(String title, String url) {
		// The title and url go into a nested Bundle that is stored as a single extra, not as two
		// top-level extras.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.title", title);
		bundle.putString("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle.url", url);
		intent.putExtra("com.ixleria.android.pad.ui.main.ActivityBrowser.Bundle", bundle);
		intent.setClass(getSherlockActivity(), ActivityBrowser.class);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Pulling stays disabled until the first STOP_PROGRESS message switches the mode to
		// PULL_FROM_START, so the user cannot refresh before the first load ends.
		mPullRefreshView.setMode(Mode.DISABLED);// 设置下拉刷新的状态
		requestAD(); // 请求广告图

		// Ads are requested for every state, but the category list loads only when the state is 0.
		int state = getCurrentState(savedInstanceState);
		switch (state) {
		case 0:

			int type = NetworkManager.searchNetworkType(IxleriaApp
					.getInstance());
			if (type != 0) {// 有网络
				requsetCategoryList();
			} else {// 无网络
				// A cache task starts only if none is running and the database holds data. Offline
				// with an empty cache, the list stays empty and no progress is shown.
				if (Utility.isTaskStopped(mDbTask)) {
					if (DBTaskAllCourse.hasData()) {
						mDbTask = new DBCacheTask();
						mDbTask.executeOnExecutor(
								MyAsyncTask.THREAD_POOL_EXECUTOR,
								new Void[0]);
					}
				}
			}
			break;
		default:
			break;
		}

	}

	private void requsetCategoryList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", PreferencesCommons.getInstance(
				IxleriaApp.getInstance()).getSid());
		String url = "https://mobi.courses.example/product/get_product_category";

		NetworkManager.getInstance(IxleriaApp.getInstance())
				.asyncPostRequest(url, params, null, new JSONInterpret() {
					@Override
					public void noNetwork() {
						mHandler.obtainMessage(
								MSG_ID_SHOW_ERROR,
								IxleriaApp
										.getInstance()
										.getResources()
										.getString(
												R.string.code_no_network))
								.sendToTarget();
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(
								MSG_ID_SHOW_ERROR,
								IxleriaApp
										.getInstance()
										.getResources()
										.getString(
												R.string.code_network_exception))
								.sendToTarget();
					}

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);

					}

					@Override
					public void interpret(String tag) {
						BeanResponse response = JsonUtil.getResponseBean(tag);
						// For any code other than 0 nothing is posted, so the current list stays
						// and no error toast appears. Toasts come only from noNetwork and
						// networkException.
						if (response.getCode() == 0) {
							// The raw response is cached before it is parsed, and DBCacheTask
							// later parses that same JSON with ProductCategory.fromJsonToObj.
							DBTaskAllCourse.addOrUpdateAllCourse(tag);
							ArrayList<ProductCategory> rootList = ProductCategory
									.fromJsonToObj(tag);
							mHandler.obtainMessage(MSG_ID_UPDATE_LISTVIEW,
									rootList).sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
					}
				});
	}

	/**
	 * Follows the same callback-to-message pattern as requsetCategoryList, sharing its progress
	 * messages and its error toasts.
	 */
	public void requestAD() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", PreferencesCommons.getInstance(
				IxleriaApp.getInstance()).getSid());
		String url = "https://mobi.courses.example/sns/advert_info";
		NetworkManager.getInstance(IxleriaApp.getInstance())
				.asyncPostRequest(url, params, null, new JSONInterpret() {

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(
								MSG_ID_SHOW_ERROR,
								IxleriaApp
										.getInstance()
										.getResources()
										.getString(
												R.string.code_no_network))
								.sendToTarget();
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(
								MSG_ID_SHOW_ERROR,
								IxleriaApp
										.getInstance()
										.getResources()
										.getString(
												R.string.code_network_exception))
								.sendToTarget();
					}

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);

					}

					@Override
					public void interpret(String tag) {
						BeanResponse response = JsonUtil.getResponseBean(tag);
						// On success the parsed ads are handed to the handler. The banner is only
						// changed there, when the message is processed.
						if (response.getCode() == 0) {
							ArrayList<AD> mADlist = AD.fromJsonToObjList(tag);
							mHandler.obtainMessage(MSG_ID_UPDATE_AD, mADlist)
									.sendToTarget();
						}

					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);

					}
				});

	}

	/**
	 * 异步缓存任务
	 */
	private class DBCacheTask extends MyAsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress bar through the handler before the background query starts.
			mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Instead of returning the parsed list as the task result, it is posted to the
			// handler. The result stays null and onPostExecute only stops the progress bar.
			String mResult = DBTaskAllCourse.queryAllCourse();
			ArrayList<ProductCategory> rootList = ProductCategory
					.fromJsonToObj(mResult);
			mHandler.obtainMessage(MSG_ID_UPDATE_LISTVIEW, rootList)
					.sendToTarget();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner's timer when the fragment is destroyed.
		mBanner.cancleTimer();
	}

	/**
	 * Static and holding the fragment through a WeakReference, so pending messages do not by
	 * themselves keep the fragment alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<FragmentCategory> mFragment;

		public MyHandler(FragmentCategory fragment) {
			mFragment = new WeakReference<FragmentCategory>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			FragmentCategory fragment = mFragment.get();
			switch (msg.what) {
			case MSG_ID_SHOW_PROGRESS:
				fragment.showProgress();
				break;

			case MSG_ID_STOP_PROGRESS:
				// The first stop enables pull-down refresh. onRefreshComplete resets the refresh
				// header after a pull.
				fragment.mPullRefreshView.setMode(Mode.PULL_FROM_START);
				fragment.mPullRefreshView.onRefreshComplete();
				fragment.stopProgress();
				break;
			case MSG_ID_UPDATE_LISTVIEW:
				List<ProductCategory> mList = (List<ProductCategory>) msg.obj;
				// A new adapter replaces the old one on every update. Column count and margin are
				// passed as resource ids for the adapter to resolve, not as values.
				AdapterCategoryGrid adapter = new AdapterCategoryGrid(
						fragment.getSherlockActivity(),
						R.layout.view_item_category,
						R.integer.all_course_num_columns,
						R.dimen.all_course_item_column_margin, mList);
				fragment.mListview.setAdapter(adapter);
				adapter.setOnCategoryItemClickListener(fragment.mOnItemCategoryListener);
				break;
			case MSG_ID_SHOW_ERROR:
				String str = (String) msg.obj;
				ToastFactory.showToast(IxleriaApp.getInstance(), str);
				break;
			case MSG_ID_UPDATE_AD:
				// The running banner timer is cancelled before the new ads are added, so a reload
				// does not leave the previous timer running.
				fragment.mBanner.cancleTimer();
				ArrayList<AD> mlist = (ArrayList<AD>) msg.obj;
				fragment.mBanner.AddAd(mlist);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	}

	public void showProgress() {
		// Null-checked because this view comes from injection and may not have been bound.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.progressiveStart();
		}

	}

	public void stopProgress() {
		if (mProgressBar != null) {
			mProgressBar.progressiveStop();
			mProgressBar.setVisibility(View.INVISIBLE);
		}

	}
}
