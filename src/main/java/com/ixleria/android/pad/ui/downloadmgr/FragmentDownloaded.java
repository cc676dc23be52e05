/*
 * Shows the current user's finished downloads as an expandable list, loaded from the download
 * database by a background QueryTask. The list reloads on start and again whenever a
 * download-finished, login or logout broadcast arrives, including the finish broadcast that
 * FragmentDownloading sends. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy. Checking items enables or disables the delete button of the parent fragment, which
 * must be a FragmentDownloadMgr.
 */
package com.ixleria.android.pad.ui.downloadmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.lib.MyAsyncTask;
import com.ixleria.android.pad.ui.adapter.AdapterDownload;

import java.util.ArrayList;

import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;

public class FragmentDownloaded extends FragmentDownloadBase {

	private final String TAG = FragmentDownloaded.class.getSimpleName();

	/**
	 * The bundle is empty, and no code here reads arguments back from it.
	 */
	public static FragmentDownloaded newInstance() {
		FragmentDownloaded fragment = new FragmentDownloaded();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 查询数据库
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Each call starts a new QueryTask with no guard, so every broadcast starts its own load and
	 * each load rebuilds the adapter when it finishes.
	 */
	public void initData() {
		QueryTask queryTask = new QueryTask();
		queryTask.execute();
	}

	class QueryTask extends MyAsyncTask<Void, Void, ArrayList<IxleriaProductDownloadLibBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar is null-checked here, but onPostExecute hides it without a check.
			if (mBarLoading != null)
				mBarLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<IxleriaProductDownloadLibBean> result) {
			// On a null or empty result only the empty layout is shown, and mProductList and
			// mAdapter keep whatever they held before.
			if (result != null && result.size() > 0) {
				mProductList = result;
				// The flag is true here, while FragmentDownloading passes false to the same
				// adapter constructor.
				mAdapter = new AdapterDownload(getActivity(), result, true);

				mAdapter.setOnDownloadItemCheckCallBack(new OnDownloadItemCheckListener() {

					@Override
					public void onCheck(int count) {
						// The count is the number of checked items, so delete is enabled only
						// while at least one is checked.
						if (count > 0) {
							((FragmentDownloadMgr) getParentFragment()).mBtnConfirmDelete
									.setEnabled(true);
						} else {
							((FragmentDownloadMgr) getParentFragment()).mBtnConfirmDelete
									.setEnabled(false);
						}

					}
				});
				mLvDownloading.setAdapter(mAdapter);
				mLayoutNull.setVisibility(View.GONE);
				mLvDownloading.setVisibility(View.VISIBLE);
				// Expanding every group shows all child rows without a tap.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mLvDownloading.expandGroup(i);
				}
			} else {
				mLayoutNull.setVisibility(View.VISIBLE);
				mLvDownloading.setVisibility(View.GONE);
			}
			mBarLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected ArrayList<IxleriaProductDownloadLibBean> doInBackground(Void... params) {
			// Runs off the main thread and selects downloaded products by the stored user id.
			ArrayList<IxleriaProductDownloadLibBean> result = (ArrayList<IxleriaProductDownloadLibBean>) IxleriaDownloadM3u8LibService
					.getInstance(getActivity()).queryAlreadyDownloadProduct(
							mPreferencesCommons.getUserId());

			return result;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration happens here, after the activity exists, and is paired with the unregister
		// in onDestroy.
		registerRefreshBroadcast();
	}

	@Override
	public void onDestroy() {
		if (mRefreshReceiver != null) {
			getActivity().unregisterReceiver(mRefreshReceiver);
		}
		super.onDestroy();
	}

	private DowlondRefreshReceiver mRefreshReceiver;

	private void registerRefreshBroadcast() {
		mRefreshReceiver = new DowlondRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		// FragmentDownloading sends this action each time a download completes.
		filter.addAction("com.ixleria.android.pad.download.finish");
		filter.addAction("com.ixleria.android.pad.login.success");
		filter.addAction("com.ixleria.android.pad.logout.success");
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mRefreshReceiver, filter);
		}
	}

	private class DowlondRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action in the filter triggers a full reload, and the intent contents are
			// ignored.
			initData();
		}
	}

}
