/*
 * Shows the current user's in-progress downloads and keeps the list in step with the download
 * library through broadcasts. On load, the rows come from the database and pass through the task
 * manager's refreshState before the adapter is built. DowlondRefreshReceiver turns progress, error
 * and finish broadcasts into handler messages. The handler updates mProductList and the database,
 * redraws the adapter, and updates the parent FragmentDownloadMgr's buttons. A finished item is
 * removed from this list and re-announced with the finish broadcast that FragmentDownloaded
 * listens for. Errors are counted per item within a one-hour window, and the sixth error inside
 * one window offers to delete the video.
 */
package com.ixleria.android.pad.ui.downloadmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.lib.MyAsyncTask;
import com.ixleria.android.pad.ui.adapter.AdapterDownload;
import com.ixleria.android.pad.ui.common.CustomAlertDialog;
import com.ixleria.android.pad.ui.common.ToastFactory;

import java.util.ArrayList;

import net.ixleria.koolearndownlodlib.IxleriaUpdateUtil;
import net.ixleria.koolearndownlodlib.bean.BROADCASTRESULTLIB;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;

public class FragmentDownloading extends FragmentDownloadBase {

	private final String TAG = FragmentDownloadBase.class.getSimpleName();

	public static FragmentDownloading newInstance() {
		FragmentDownloading fragment = new FragmentDownloading();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 查询数据库
		dialog = new CustomAlertDialog(getActivity());
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void initData() {
		QueryTask queryTask = new QueryTask();
		queryTask.execute();
	}

	class QueryTask extends MyAsyncTask<Void, Void, ArrayList<IxleriaProductDownloadLibBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBarLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<IxleriaProductDownloadLibBean> result) {
			if (result != null && result.size() > 0) {
				mProductList = result;
				// Passes false for the same flag that FragmentDownloaded sets to true.
				mAdapter = new AdapterDownload(getActivity(), mProductList, false);

				mAdapter.setOnDownloadItemCheckCallBack(new OnDownloadItemCheckListener() {

					@Override
					public void onCheck(int count) {
						if (count > 0) {
							((FragmentDownloadMgr) getParentFragment()).mBtnConfirmDelete.setEnabled(true);
						} else {
							((FragmentDownloadMgr) getParentFragment()).mBtnConfirmDelete.setEnabled(false);
						}
					}
				});
				mLvDownloading.setAdapter(mAdapter);
				mLayoutNull.setVisibility(View.GONE);
				mLvDownloading.setVisibility(View.VISIBLE);
				((FragmentDownloadMgr) getParentFragment()).displayByData(false);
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
			ArrayList<IxleriaProductDownloadLibBean> result = (ArrayList<IxleriaProductDownloadLibBean>) IxleriaDownloadM3u8LibService
					.getInstance(getActivity()).queryCurrentProduct(mPreferencesCommons.getUserId());
			// The result of refreshState replaces the database list, so the list shown is whatever
			// the task manager returns for those rows.
			result = (ArrayList<IxleriaProductDownloadLibBean>) IxleriaDownloadLibTaskManager.getInstance()
					.refreshState(result);
			return result;
		}

	}

	/**
	 * Messages come from DowlondRefreshReceiver: 3 means finished, 2 means error or key not found,
	 * and 1 means progress update. Messages 16 and 17 show and hide the loading bar, and 18 shows
	 * msg.obj as a toast.
	 */
	private FragmentDownloadBase.BaseHandler mHandler = new FragmentDownloadBase.BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This check reads item 0 only when the list is not empty, like cases 1 and 2.
			case 3:
				/**
				 * 下载完成。从当前的列表中删除
				 */
				if (mProductList.size() > 0 && (mProductList.get(0).getmKnowledgeDownloadBeans())
						.size() > 0) {
					// The finished item is removed from the in-memory list first, and then its row
					// is removed from the database for this user.
					IxleriaUpdateUtil.removeFinishResult(mProductList, msg.obj);
					// 数据库中也要删除
					IxleriaDownloadM3u8LibService.getInstance(getActivity())
							.deleteDownload_errorlistItem((IxleriaKnowledgeUpdateLibBean) (msg.obj),mPreferencesCommons.getUserId());
				}
				// The adapter is redrawn even when the guard skipped the removal.
				mAdapter.notifyDataSetChanged();
				// When no group is left, the empty layout is shown and the parent is told so with
				// true.
				if (mAdapter.getGroupCount() <= 0) {
					mLayoutNull.setVisibility(View.VISIBLE);
					mLvDownloading.setVisibility(View.GONE);
					((FragmentDownloadMgr) getParentFragment()).displayByData(true);
				}
				// The all-control button's label follows whether the task manager still reports
				// running tasks after this completion.
				if (IxleriaDownloadLibTaskManager.getInstance().checkIsTasking()) {
					((FragmentDownloadMgr) getParentFragment()).mBtnControlAll.setText(getString(R.string.download_mgr_btn_pause_all));
				} else {
					((FragmentDownloadMgr) getParentFragment()).mBtnControlAll.setText(getString(R.string.download_mgr_btn_start_all));
				}
				
				// This rebroadcast is what makes FragmentDownloaded reload its list.
				Intent intent = new Intent();
				intent.setAction("com.ixleria.android.pad.download.finish");
				getActivity().sendBroadcast(intent);
				break;
			case 2:
				/**
				 * 下载错误。
				 */
				// 将错误处理.下载错误也要更新列表
				if (mProductList.size() > 0 && (mProductList.get(0).getmKnowledgeDownloadBeans()).size() > 0) {
					// The error state is written into the matching list item so that the redraw
					// below shows it.
					IxleriaUpdateUtil.parseResult(mProductList, msg.obj);
				}
				IxleriaKnowledgeUpdateLibBean ixleriaKnowledgeUpdateLibBean = (IxleriaKnowledgeUpdateLibBean) (msg.obj);
				mAdapter.notifyDataSetChanged();
				// The stored time marks the start of the current error window, and the stored
				// count is the number of errors inside it. Zero means no error has been recorded
				// for this item and user.
				long time = IxleriaDownloadM3u8LibService.getInstance(
						getActivity())
						.getErrorTime(
								ixleriaKnowledgeUpdateLibBean.getParentId(),
								ixleriaKnowledgeUpdateLibBean.getKnowledge_id(), mPreferencesCommons.getUserId());
				int count = IxleriaDownloadM3u8LibService
						.getInstance(getActivity())
						.getErrorCount(
								ixleriaKnowledgeUpdateLibBean.getParentId(),
								ixleriaKnowledgeUpdateLibBean.getKnowledge_id(), mPreferencesCommons.getUserId());
				// now_time starts equal to the stored time, so the time is written back only when
				// a branch below opens a new window.
				long now_time = time;
				if (time != 0) {
					// A window older than one hour is reset without a toast. For example, a last
					// window opened 61 minutes ago gives now_time = now and count = 1.
					if (System.currentTimeMillis() - time > 60 * 60 * 1000) {
						now_time = System.currentTimeMillis();
						count = 1;

					} else {
						// Within the window the hour stays anchored at its first error. For
						// example, a stored count of 5 becomes 6, which exceeds 5, so the count
						// and time reset and the delete dialog opens; a stored count of 2 becomes
						// 3 and only a toast is shown.
						count++;
						if (count > 5) {
							now_time = System.currentTimeMillis();
							count = 1;
							showErrorDialog(ixleriaKnowledgeUpdateLibBean);

						} else {
							ToastFactory.showToast(getActivity(), "重新下载失败");
						}
					}
				} else {
					// This is the first recorded error: it opens a window at the current time with
					// count 1.
					now_time = System.currentTimeMillis();
					count = 1;
					ToastFactory.showToast(getActivity(), "缓存失败");
				}
				// 只有错误时间变化时才写回数据库
				if (now_time != time) {
					IxleriaDownloadM3u8LibService
							.getInstance(getActivity())
							.updateDownLoadErrorTime(
									ixleriaKnowledgeUpdateLibBean.getParentId(),
									ixleriaKnowledgeUpdateLibBean
											.getKnowledge_id(), mPreferencesCommons.getUserId(), now_time);
				}
				// The count is written on every error, whether or not the window changed.
				IxleriaDownloadM3u8LibService
						.getInstance(getActivity())
						.updateDownLoadErrorCount(
								ixleriaKnowledgeUpdateLibBean.getParentId(),
								ixleriaKnowledgeUpdateLibBean.getKnowledge_id(), mPreferencesCommons.getUserId(), count);

				break;
			case 1:
				if (mProductList.size() > 0 && (mProductList.get(0).getmKnowledgeDownloadBeans()).size() > 0) {
					IxleriaUpdateUtil.parseResult(mProductList, msg.obj);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 16:
				mBarLoading.setVisibility(View.VISIBLE);
				break;
			case 17:
				mBarLoading.setVisibility(View.GONE);
				break;
			case 18:
				ToastFactory.showToast(getActivity(), String.valueOf(msg.obj));
				break;
			default:
				break;
			}

			// Drops any still-queued messages with the same what and obj, so stale copies of the
			// update just handled are not processed again.
			removeMessages(msg.what, msg.obj);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
		// Broadcasts from the download library carry a state_flag result code and the affected
		// bean under content_flag.
		filter.addAction("net.ixleria.koolearndownloadlib.downloadtask");
		filter.addAction("com.ixleria.android.pad.login.success");
		filter.addAction("com.ixleria.android.pad.logout.success");
		filter.addAction("com.ixleria.android.pad.add.download");
		// showErrorDialog sends this action itself, so deleting a product's last video also
		// reaches this receiver.
		filter.addAction("update_product_download_status");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mRefreshReceiver, filter);
		}
	}

	private CustomAlertDialog dialog;

	private void showErrorDialog(final IxleriaKnowledgeUpdateLibBean bean) {
		// Cancel only closes the dialog. Delete removes the item from the adapter.
		dialog.show("提示", "视频资源可能出现错误，建议删除该视频重新下载", "取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.close();
					}
				}, "删除", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.close();
						// indexKnowledge returns the group and child positions of bean in
						// mProductList, and deleteItem is called with them.
						int[] index = IxleriaUpdateUtil.indexKnowledge(
								mProductList, bean);
						int old_count = mAdapter.getGroupCount();
						mAdapter.deleteItem(index[0], index[1]);
						// A drop in the group count means the whole product was removed, so its
						// status is broadcast as 0 with the product id.
						if (old_count != mAdapter.getGroupCount()) {
							Intent intent = new Intent();
							intent.setAction("update_product_download_status");
							intent.putExtra("product_id", bean.getParentId());
							intent.putExtra("status", 0);
							getActivity().sendBroadcast(intent);
						}
					}
				});
	}

	private class DowlondRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.ixleria.android.pad.add.download")) {
				// initData loads in the background, so parseProduct below matches against
				// mProductList as it stands before that load finishes.
				initData();
				IxleriaProductDownloadLibBean productDownloadLibBean = (IxleriaProductDownloadLibBean) intent
						.getSerializableExtra("content_flag");
				parseProduct(productDownloadLibBean);
			} else {
				// With no list in memory, a broadcast cannot be matched to an item, so the list is
				// reloaded instead of being updated.
				if (intent == null || mProductList == null || mProductList.size() <= 0) {
					initData();
					return;
				}
				synchronized (mProductList) {
					Message msg = Message.obtain();
					// A state_flag that is missing or unmatched, including login, logout and
					// status broadcasts, leaves msg.what at 0, which the handler's default branch
					// ignores.
					int resultMsg = intent.getIntExtra("state_flag", BROADCASTRESULTLIB.DEFAULT.value);
					if (resultMsg == BROADCASTRESULTLIB.ERROR.value) {
						msg.what = 2;
					} else if (resultMsg == BROADCASTRESULTLIB.UPDATE.value) {
						msg.what = 1;
					} else if (resultMsg == BROADCASTRESULTLIB.KEYNOTFOND.value) {
						msg.what = 2;
					} else if (resultMsg == BROADCASTRESULTLIB.FINISH.value) {
						msg.what = 3;
					}  else if (action.equals("com.ixleria.android.pad.logout.success")) {
						((FragmentDownloadMgr)getParentFragment()).startOrPauseAll(false);
						initData();
					} else if (action.equals("com.ixleria.android.pad.login.success")) {
						initData();
					}
					// The bean is attached for every state. The handler casts it to
					// IxleriaKnowledgeUpdateLibBean in the finish and error cases.
					msg.obj = intent.getSerializableExtra("content_flag");
					mHandler.sendMessage(msg);
				}

			}
		}
	}

	/**
	 * For each knowledge item in the added product whose product id and knowledge id match an item
	 * already in mProductList, starts a download task into the video download path.
	 */
	private void parseProduct(IxleriaProductDownloadLibBean ixleriaProductDownloadLibBean) {
		for (int i = 0; i < mProductList.size(); i++) {
			if (ixleriaProductDownloadLibBean.getProduct_id().equals(mProductList.get(i).getProduct_id())) {
				for (int j = 0; j < ixleriaProductDownloadLibBean.getmKnowledgeDownloadBeans().size(); j++) {
					IxleriaKnowledgeUpdateLibBean knowledgeUpdateLibBean = (IxleriaKnowledgeUpdateLibBean) ixleriaProductDownloadLibBean
							.getmKnowledgeDownloadBeans().get(j);
					for (int k = 0; k < mProductList.get(i).getmKnowledgeDownloadBeans().size(); k++) {
						if (knowledgeUpdateLibBean.getKnowledge_id()
								.equals(((IxleriaKnowledgeUpdateLibBean) mProductList.get(i).getmKnowledgeDownloadBeans().get(k)).getKnowledge_id())) {
							// The task is built from the list's own bean instance, not the
							// incoming one, so progress updates land on the object the adapter
							// displays.
							IxleriaDownloadLibTaskManager
									.getInstance()
									.addDownloadTask(getActivity(),
											(IxleriaKnowledgeUpdateLibBean) mProductList.get(i).getmKnowledgeDownloadBeans().get(k),
											FileManager.getDownloadVideoPath());
						}
					}
				}
			}
		}
	}

}
