/*
 * Lets the user pick course units from a list and queue them as one product download. The course
 * unit list and the purchased product arrive as intent extras in onCreate, which fills the adapter
 * and shows the free SD card space. On the download button, getSelectLibBeans turns each checked
 * adapter position into a video download bean. Those beans are wrapped in a product bean with the
 * purchase's id, name and icon, stored through the download service under the current user id, and
 * announced by a broadcast before the screen closes.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.bean.CourseUnit;
import com.ixleria.android.pad.ui.adapter.AdapterSelectDownload;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADLIBTYPE;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.EnvironmentUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_select_download)
public class ActivitySelectDownload extends ActivityBase {
	@InjectView(R.id.btn_back)
	private ImageView mBack; // 返回 
	@InjectView(R.id.btn_download)
	private Button mBtnDownload; // 开始下载
	@InjectView(R.id.lv_select_download)
	private ListView mListView;
	private AdapterSelectDownload mAdapter;
	@InjectView(R.id.tv_sd_space)
	private TextView mTvSdSpace; // SD卡信息
	
	/**
	 * Purchased product read from the intent; its id, name, icon URL and account id all feed the
	 * download beans built on each click.
	 */
	private Bought mBought;
	
	/**
	 * Built anew on each download click that has a selection; this is the object that is saved and
	 * also sent in the broadcast.
	 */
	private IxleriaProductDownloadLibBean mKpdb = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySelectDownload.this.finish();
			}
		});
		mBtnDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 选择下载逻辑
				// 1. 获取选择场景，若场景为0，则提示“请选择一个场景”，
				// 2. 添加数据，提示“已添加n个场景下载，请到下载页面等待”
				
				// 1. 获取选择场景
				List<IxleriaKnowledgeUpdateLibBean> 
					mDownloadLibBeans = getSelectLibBeans();
				// With nothing checked, only a prompt is shown and the screen stays open.
				if (mDownloadLibBeans.isEmpty()) {
					ToastFactory.showToast(getApplicationContext(), 
							getResources().getString(R.string.timetable_select_first));
				} else {
					// 2. 添加数据
					mKpdb = new IxleriaProductDownloadLibBean();
					mKpdb.setProduct_id(String.valueOf(mBought.getProductId()));
					mKpdb.setProduct_name(mBought.getName());
					mKpdb.setmKnowledgeDownloadBeans(mDownloadLibBeans);
					mKpdb.setProduct_image_url(mBought.getIconFileUrl());
					// The same product bean is written to both the download list and the error
					// list, each keyed by the logged-in user's id.
					IxleriaDownloadM3u8LibService.getInstance(getApplicationContext())
					.saveDownLoadProductList(PreferencesCommons.getInstance(mContext).getUserId(), mKpdb);
					
					IxleriaDownloadM3u8LibService.getInstance(getApplicationContext()).
					saveDownload_errorlist(mKpdb, PreferencesCommons.getInstance(mContext).getUserId());
					
		    		Intent intent = new Intent();
		    		intent.setAction("com.ixleria.android.pad.add.download");
		    		// Limiting the broadcast to this app's package keeps it from reaching
		    		// receivers in other apps.
		    		intent.setPackage(getPackageName());
		    		// The count extra is the number of selected units, so 3 checked rows gives 3,
		    		// the same number shown in the toast.
		    		intent.putExtra("addDownloadCount", mKpdb.getmKnowledgeDownloadBeans().size());
		    		intent.putExtra("content_flag", mKpdb);
		    		sendBroadcast(intent);
		    		ToastFactory.showToast(getApplicationContext(), 
							getResources().getString(
									R.string.timetable_select_add_download_hint, mDownloadLibBeans.size()));
					
					ActivitySelectDownload.this.finish();
				}
			}
		});
		Intent intent = getIntent();
		// Both extras are read only when the course unit list is present; without the list, no
		// adapter is set on the list view.
		if (intent!=null && intent.getParcelableArrayListExtra("com.ixleria.android.pad.ui.mycourses.ActivitySelectDownload.CourseUnitList") != null) {
			ArrayList<CourseUnit> mList =  intent.getParcelableArrayListExtra("com.ixleria.android.pad.ui.mycourses.ActivitySelectDownload.CourseUnitList");
			mBought = intent.getParcelableExtra("com.ixleria.android.pad.ui.mycourses.ActivitySelectDownload.BOught");
			mAdapter = new AdapterSelectDownload(this, mList);
			mListView.setAdapter(mAdapter);
		}
		mTvSdSpace.setText(getResources().getString(R.string.timetable_sd_space) + 
				EnvironmentUtil.getSDFreeSizeForString());
	}

	@Override
	protected void onHandleMsg(Message msg) {
		
	}
	
	/**
	 * 获取需要下载的视频信息
	 */
	@SuppressWarnings("unchecked")
	private List<IxleriaKnowledgeUpdateLibBean> getSelectLibBeans() {
		// Returns an empty list rather than null when nothing is selected, which the click
		// handler's isEmpty check relies on.
		List<IxleriaKnowledgeUpdateLibBean> mDownloadLibBeans = new ArrayList<IxleriaKnowledgeUpdateLibBean>();
		if (mAdapter.getSelected()==null || mAdapter.getSelected().isEmpty()) {
			return mDownloadLibBeans;
		}
		Map<Integer, Boolean> hashMap = mAdapter.getSelected();
		Iterator<Map.Entry<Integer, Boolean>> iterator = hashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> next = iterator.next();
			int key = next.getKey();
			// The map links list positions to their check state and only true entries count, so
			// {0:true, 2:false, 3:true} yields beans for items 0 and 3.
			if (hashMap.get(key)) {
				CourseUnit unit = (CourseUnit)mAdapter.getItem(key);
				IxleriaKnowledgeUpdateLibBean kkdb = new IxleriaKnowledgeUpdateLibBean();
				kkdb.setKnowledge_id(String.valueOf(unit.getCu_id()));
				kkdb.setKnowledge_name(unit.getCu_name());
				kkdb.setKnowledge_type(VIDEODOWNLOADLIBTYPE.M3U8.value);
				// The playback URL is built from the unit id, the stored session id, the unit's
				// record id and the purchase's account id.
				kkdb.setKnowledge_url(NetworkManager.getInstance(IxleriaApp.getInstance()).generateVedioPath("http://mobi.course-site.example/product/play_video",
						String.valueOf(unit.getCu_id()),
						PreferencesCommons.getInstance(this).getSid(), String.valueOf(unit.getRecordId()),
						mBought.getAccountId()));
				mDownloadLibBeans.add(kkdb);
			}
		}
		return mDownloadLibBeans;
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public static final int MSG_CALLBACK = 0;

		@Override
		public void handleMessage(Message msg) {
			String data = null;
			switch (msg.what) {
			case 11:
				data = (String) msg.obj;
				break;
			}
			super.handleMessage(msg);
		}
	}
	public MyHandler myHandler = new MyHandler();
}
