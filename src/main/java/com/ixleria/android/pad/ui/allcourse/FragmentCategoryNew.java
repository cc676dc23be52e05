/*
 * Shows the top-level course categories in a pull-to-refresh list with an advert banner as its
 * header, and opens a web page or a second-level fragment when a category is tapped. Network
 * callbacks and a background cache task never touch views directly. Instead they post message ids
 * to a handler, which updates the progress bar, the list adapter, the banner and the toasts. On
 * first creation it loads categories from the server when a network is found, and otherwise from
 * the database copy written by each server response with code 0.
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

import com.google.gson.Gson;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.AD;
import com.ixleria.android.pad.bean.AllCategoryResponse;
import com.ixleria.android.pad.bean.AllCategoryResult;
import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.ProductCategory;
import com.ixleria.android.pad.database.DBTaskAllCourse;
import com.ixleria.android.pad.lib.BannerView;
import com.ixleria.android.pad.lib.MyAsyncTask;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.adapter.AdapterCategoryGridNew;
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
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshListView;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

public class FragmentCategoryNew extends FragmentBase
{
	/**
	 * Created with the fragment, so every callback below can post to it before any view exists; it
	 * holds the fragment only weakly.
	 */
	private MyHandler mHandler=new MyHandler(this);
	@InjectView(R.id.google_now)
	SmoothProgressBar mProgressBar;
	@InjectView(R.id.lv_course_category)
	private PullToRefreshListView mPullRefreshView;
	private ListView mListview;
	private BannerView mBanner;
	/**
	 * Message ids handled by MyHandler; callers put the payload in msg.obj: a category list for
	 * UPDATE_LISTVIEW, an AD list for UPDATE_AD and a message string for SHOW_ERROR.
	 */
	private static final int MSG_ID_SHOW_PROGRESS = 0;
	private static final int MSG_ID_STOP_PROGRESS = 1;
	private static final int MSG_ID_UPDATE_LISTVIEW = 2;
	private static final int MSG_ID_SHOW_ERROR = 3;
	private static final int MSG_ID_UPDATE_AD = 4;
	/**
	 * Last cache-loading task, checked with Utility.isTaskStopped so a second load does not start
	 * while one is running.
	 */
	private DBCacheTask mDbTask;
	static class MyHandler extends Handler{
		WeakReference<FragmentCategoryNew> mFragment;
		public MyHandler(FragmentCategoryNew fragment)
		{
			mFragment=new WeakReference<FragmentCategoryNew>(fragment);
		}
		@Override
		public void handleMessage(Message msg){
			FragmentCategoryNew fragment=mFragment.get();
			switch (msg.what)
			{
				case MSG_ID_SHOW_PROGRESS:
					fragment.showProgress();
					break;
				case MSG_ID_STOP_PROGRESS:
					// Re-enables pulling down after a load finishes, since onActivityCreated
					// starts the list with pulling disabled, then ends any refresh animation.
					fragment.mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					fragment.mPullRefreshView.onRefreshComplete();
					fragment.stopProgress(); 
					break;
				case MSG_ID_UPDATE_LISTVIEW:
					List<AllProductCategory> categories=(List<AllProductCategory>)msg.obj;
					// A new adapter is built for each list update, so a refresh replaces the whole
					// category list rather than adding to it.
					final AdapterCategoryGridNew adapter =new AdapterCategoryGridNew(fragment.getSherlockActivity(),R.layout.new_view_item_category,R.integer.all_course_num_columns,R.dimen.all_course_item_column_margin,categories);
					fragment.mListview.setAdapter(adapter);
					adapter.setOnCategoryItemClickListener(fragment.mOnItemCategoryListener);
					break;
				case MSG_ID_UPDATE_AD:
				fragment.mBanner.cancleTimer();
				ArrayList<AD> ads = (ArrayList<AD>)msg.obj;
				fragment.mBanner.AddAd(ads);
				break;
				case MSG_ID_SHOW_ERROR:
					String error=(String)msg.obj;
					ToastFactory.showToast(IxleriaApp.getInstance(), error);
					break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Handles taps from the category adapter; only whole-category taps are acted on, and single
	 * ProductCategory clicks do nothing.
	 */
	private OnCategoryItemClickListener mOnItemCategoryListener = new OnCategoryItemClickListener() {

		@Override
		public void onClick(ProductCategory rootCategory) {
		}

		@Override
		public void onAllCategoryClick(AllProductCategory rootCategory) {
			// Three fixed category ids open a web page; any other id asks the parent to show that
			// category's second level, so this fragment must be hosted by a FragmentAllCourse.
			if(rootCategory.getId().equals("134")){
				redirectWebView(rootCategory.getName(), "http://m.app.example/toefl01?form=app ");
			}else if(rootCategory.getId().equals("135")){
				redirectWebView(rootCategory.getName(), "http://m.app.example/ielts01?form=app ");
			}else if(rootCategory.getId().equals("158")){
				redirectWebView(rootCategory.getName(), "http://www.app.example/zhuanti/wjky/ ");
			}else{
				FragmentAllCourse fragment = (FragmentAllCourse) getParentFragment();
				fragment.switchToSecondParentFragment(FragmentCategoryNew.this, rootCategory);
			}
		}
	};
	/**
	 * Opens the tapped advert's link in ActivityBrowser, titled with its alt text.
	 */
	private BannerClickListener mBannerClickListener=new BannerClickListener()
	{

		@Override
		public void onClick(AD ad)
		{
			redirectWebView(ad.getAlt(), ad.getLinkurl());
		}
	};

	private void redirectWebView(String title,String url){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// Each key is the ActivityBrowser class name plus a suffix, and the title and url travel
		// in a nested bundle stored under a third such key.
		bundle.putString(String.format("%s.Bundle.title", ActivityBrowser.class.getName()), title);
		bundle.putString(String.format("%s.Bundle.url", ActivityBrowser.class.getName()), url);
		intent.putExtra(String.format("%s.Bundle", ActivityBrowser.class.getName()),bundle);
		intent.setClass(getSherlockActivity(), ActivityBrowser.class);
		startActivity(intent);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBanner=new BannerView(getSherlockActivity());
		// The banner becomes a non-selectable header of the inner ListView, so it scrolls with the
		// categories and stays when the adapter is replaced.
		mListview=mPullRefreshView.getRefreshableView();
		mBanner.setViewGroup(mListview);
		mListview.addHeaderView(mBanner,null,false);
		mPullRefreshView.setOnRefreshListener(mOnFreshListener);
		mBanner.setOnClickListener(mBannerClickListener);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		requestAD();
		// Only state 0 loads categories; for any other value from getCurrentState the list is left
		// as it is.
		switch (getCurrentState(savedInstanceState)) {
		case 0:
			int netType=NetworkManager.searchNetworkType(IxleriaApp.getInstance());
			// no network: fall back to the cached category list
			if(netType==0)
			{
				// With no network the cache is read only when no cache task is running and the
				// database holds a stored response; otherwise nothing is shown and no error is
				// posted.
				if(Utility.isTaskStopped(mDbTask)&&DBTaskAllCourse.hasData())
				{
					mDbTask=new DBCacheTask();
					mDbTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else
			{
				doRequestProductCategory(true);					
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches adverts for the banner; only a response with code 0 updates it, other codes are
	 * dropped without a message, while failures and an invalid session show a toast.
	 */
	public void requestAD()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
		params.put("id", "1326");
		NetworkManager instance = NetworkManager
				.getInstance(IxleriaApp.getInstance());
		instance.asyncPostRequest("http://mobi.app.example/sns/advert_info", params, null,
				new JSONInterpret() {

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_no_network)).sendToTarget();
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_network_exception)).sendToTarget();
					}

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(FragmentCategoryNew.MSG_ID_SHOW_PROGRESS);
					}

					@Override
					public void interpret(String json) {
						// The JSON is parsed twice: once here for the response code and once more
						// by AD for the advert list.
						BeanResponse response = JsonUtil.getResponseBean(json);
						if (response.getCode() == 0) {
							ArrayList<AD> ads = AD.fromJsonToObjList(json);
							mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_UPDATE_AD, ads).sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(FragmentCategoryNew.MSG_ID_STOP_PROGRESS);
					}

					@Override
					public void sidInvalid() {
						mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_sidInvalid)).sendToTarget();
					}
				});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_category, null);
		return v;
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the banner's timer so it does not keep running after the fragment is destroyed.
		mBanner.cancleTimer();
	}
	/**
	 * Both progress methods do nothing when the injected bar is absent.
	 */
	public void showProgress() {
		if(mProgressBar!=null)
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.progressiveStart();
		}
	}

	public void stopProgress() {
		
		if(mProgressBar!=null)
		{
			mProgressBar.progressiveStop();
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Loads the stored category response off the main thread and posts its list through the
	 * handler; progress is shown before and stopped after, even when the stored result holds no
	 * object.
	 */
	private class DBCacheTask extends MyAsyncTask<Void,Void,Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHandler.sendEmptyMessage(FragmentCategoryNew.MSG_ID_SHOW_PROGRESS);
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			// The cached text is the raw JSON saved by doRequestProductCategory, so it parses with
			// the same AllCategoryResponse type, though here its code is not checked.
			String json=DBTaskAllCourse.queryAllCourse();
			AllCategoryResponse response = new Gson().fromJson(json,
					AllCategoryResponse.class);

			AllCategoryResult result = response.getObj();
			if (result != null) {
				ArrayList<AllProductCategory> categories = result.getResult();
				mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_UPDATE_LISTVIEW, categories).sendToTarget();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(FragmentCategoryNew.MSG_ID_STOP_PROGRESS);
		}
	}
	/**
	 * Requests level-2 categories under category 1; for a code 0 response it stores the raw JSON
	 * in the database as the offline copy and then shows the list.
	 */
	public void doRequestProductCategory(final boolean show_loading) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("level", "2");
		params.put("category_id", "1");
		NetworkManager instance = NetworkManager
				.getInstance(IxleriaApp.getInstance());
		instance.asyncPostRequest("http://mobi.app.example/product/get_productcategorylist", params, null,
				new JSONInterpret() {

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_no_network)).sendToTarget();
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_network_exception)).sendToTarget();
					}

					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(FragmentCategoryNew.MSG_ID_SHOW_PROGRESS);
					}

					@Override
					public void interpret(String json) {
						try {
							AllCategoryResponse response = new Gson().fromJson(json,
									AllCategoryResponse.class);
							if (response.getCode() == 0) {
								AllCategoryResult result = response.getObj();
								// Saved before the null check, so a code 0 response with no object
								// still replaces the cache, and the cache task later finds no
								// result.
								DBTaskAllCourse.addOrUpdateAllCourse(json);
								if (result != null) {
									ArrayList<AllProductCategory> categories = result.getResult();
									mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_UPDATE_LISTVIEW, categories).sendToTarget();
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(FragmentCategoryNew.MSG_ID_STOP_PROGRESS);
					}

					@Override
					public void sidInvalid() {
						mHandler.obtainMessage(FragmentCategoryNew.MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_sidInvalid)).sendToTarget();
					}
				});
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnFreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// A pull-down refreshes both the banner and the categories, and each request posts its
			// own progress messages.
			requestAD();
			doRequestProductCategory(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		// Logs each visibility change to standard output before the default handling.
		System.out.println("hide======="+hidden);
		super.onHiddenChanged(hidden);
	}

}
