/*
 * Shared base for the download list tabs. It inflates a layout with an expandable list, a loading
 * bar and an empty-state view, and holds the adapter and product list that subclasses fill in. The
 * parent screen drives multi-select and deletion through thin wrappers that forward to the
 * adapter, and queries haveData and haveDownloading. BaseHandler gives subclasses common handling
 * of loading-bar and toast messages.
 */
package com.ixleria.android.pad.ui.downloadmgr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.adapter.AdapterDownload;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.ArrayList;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

public class FragmentDownloadBase extends FragmentBase {

    /**
     * Message ids for subclass handlers. BaseHandler itself switches on the literal ids 16, 17 and
     * 18.
     */
    protected static final int MSD_ID_GET_MESSAGE = 1;
    protected static final int MSD_ID_GET_MESSERROR = 2;
    protected static final int MSD_ID_GET_MESSFINISH = 3;
    protected static final int MSG_ID_CLEAR = 8;
    protected static final int MSG_ID_FRESH = 9;
    protected static final int MSG_ID_PAUSE_DOWNLOAD = 7;

    protected AdapterDownload mAdapter;
    protected ArrayList<IxleriaProductDownloadLibBean> mProductList;

    @InjectView(R.id.expandable_lv_downloading)
    ExpandableListView mLvDownloading;
    @InjectView(R.id.bar_loading)
    SmoothProgressBar mBarLoading;
    @InjectView(R.id.layout_null)
    LinearLayout mLayoutNull;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download, null);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Returns false both when the list is unset and when it is empty.
     */
    public boolean haveData() {
        return (mProductList != null) && mProductList.size() > 0;
    }

    /**
     * Scans every product's knowledge beans and returns true at the first one whose state equals
     * LOADING. Unlike haveData, it requires mProductList to be non-null.
     */
    public boolean haveDownloading() {
        for (IxleriaProductDownloadLibBean product : mProductList) {
            for (IxleriaKnowledgeUpdateLibBean kBean : product.getmKnowledgeDownloadBeans()) {
                if (kBean.getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<IxleriaProductDownloadLibBean> getProductList() {
        return mProductList;
    }

    /**
     * These wrappers require a subclass to have set mAdapter first.
     */
    public void openMultiSelect() {
        mAdapter.openMultiSelect();
    }

    public void closeMultiSelect() {
        mAdapter.closeMultiSelect();
    }

    public void selectAll() {
        mAdapter.selectAll();
    }

    public void deSelectAll() {
        mAdapter.deSelectAll();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void deleteSelect() {
        mAdapter.deleteSelect();
        // If the delete left no groups, the list is swapped for the empty-state layout.
        if (mAdapter.getGroupCount() <= 0){
            this.mLayoutNull.setVisibility(View.VISIBLE);
            mLvDownloading.setVisibility(View.GONE);
        }
    }

    protected class BaseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // 16 shows the loading bar and 17 hides it. 18 toasts msg.obj through String.valueOf,
            // so a null obj shows "null".
            switch (msg.what) {
                // 显示加载进度条
                case 16:
                    mBarLoading.setVisibility(View.VISIBLE);
                    break;
                // 隐藏加载进度条
                case 17:
                    mBarLoading.setVisibility(View.GONE);
                    break;
                // 提示消息
                case 18:
                    ToastFactory.showToast(getActivity(),String.valueOf(msg.obj));
                break;
            }
            // Drops any queued messages with the same what and obj, so several identical posts
            // collapse into the one just handled.
            removeMessages(msg.what,msg.obj);
        }

    }
}
