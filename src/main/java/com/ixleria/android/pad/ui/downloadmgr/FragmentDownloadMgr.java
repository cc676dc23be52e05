/*
 * Download manager screen with two pager tabs: index 0 for downloads in progress and index 1 for
 * finished ones. The radio group and the pager keep each other in sync. One toolbar serves both
 * tabs: the delete button enters multi-select on the current tab, confirm asks through a dialog
 * and then deletes, and cancel exits. btn_control_all toggles select-all and deselect-all in
 * multi-select mode, and otherwise starts or pauses all downloads. onResume refreshes the storage
 * hint, the storage bar and the start/pause label from the download task manager.
 */
package com.ixleria.android.pad.ui.downloadmgr;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.tools.MyLog;
import com.ixleria.android.pad.ui.adapter.AdapterDownloadMgr;
import com.ixleria.android.pad.ui.common.CustomAlertDialog;
import com.ixleria.android.pad.ui.common.CustomViewPager;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.ArrayList;

import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;
import net.ixleria.lib.net.Utils.EnvironmentUtil;

import roboguice.inject.InjectView;

/**
 * 下载管理Fragment<br/>
 * 包含"正在下载"，"已下载"两个Fragment<br/>
 * 本地下载Fragment<br/>
 */
public class FragmentDownloadMgr extends FragmentBase implements View.OnClickListener {

    @InjectView(R.id.radio_group_download_mgr)
    RadioGroup mRadioGroup;
    @InjectView(R.id.radio_btn_downloading)
    RadioButton mRadioDownloading;
    @InjectView(R.id.radio_btn_downloaded)
    RadioButton mRadioDownloaded;
    @InjectView(R.id.view_pager_download_mgr)
    CustomViewPager mViewPager;
    @InjectView(R.id.layout_delete)
    LinearLayout mLayoutDelete;
    @InjectView(R.id.btn_delete)
    ImageView mBtnDelete;
    @InjectView(R.id.layout_confirm_delete)
    LinearLayout mLayoutConfirmDelete;
    @InjectView(R.id.btn_confirm_delete)
    TextView mBtnConfirmDelete;
    @InjectView(R.id.btn_cancel)
    TextView mBtnCancel;
    @InjectView(R.id.btn_control_all)
    Button mBtnControlAll;
    @InjectView(R.id.progress_bar_storage_capacity)
    ProgressBar mProgressBar;
    @InjectView(R.id.text_storage_capacity_hint)
    TextView mTextViewStorageCapacityHint;
    private AdapterDownloadMgr mPagerAdapter;
    /**
     * Keyed by the FRAGMENT_ID constants. The same instances are handed to the pager adapter, so
     * mFragments.get(currentItem) yields the fragment on the visible page.
     */
    private SparseArray<FragmentBase> mFragments;

    public static FragmentDownloadMgr newInstance() {
        FragmentDownloadMgr f = new FragmentDownloadMgr();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_mgr, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFragments = new SparseArray<FragmentBase>();
        mFragments.append(FRAGMENT_ID_DOWNLOADING, FragmentDownloading.newInstance());
        mFragments.append(FRAGMENT_ID_DOWNLOADED, FragmentDownloaded.newInstance());

        mPagerAdapter = new AdapterDownloadMgr(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // A limit equal to the fragment count (2) keeps both tab fragments alive while the other
        // is shown.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        mRadioGroup.setOnCheckedChangeListener(mCheckChangeListener);
        // Checking this radio fires mCheckChangeListener, which moves the pager to page 0.
        mRadioDownloading.setChecked(true);

        mBtnDelete.setOnClickListener(this);
        mBtnConfirmDelete.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnControlAll.setOnClickListener(this);

        // The toolbar's initial visibility follows whether the downloading tab has any products.
        displayByData(!((FragmentDownloading) mPagerAdapter.getItem(FRAGMENT_ID_DOWNLOADING)).haveData());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Storage usage is read again on every resume, so the hint and bar reflect downloads or
        // deletions made elsewhere.
        mTextViewStorageCapacityHint.setText(getString(R.string.download_mgr_storage_capacity_hint, EnvironmentUtil.getSDUsedSizeForString(), EnvironmentUtil.getSDFreeSizeForString()));
        mProgressBar.setProgress(EnvironmentUtil.generateSizePercent());

        // The label shows pause-all while the task manager reports running tasks, and start-all
        // otherwise.
        if (IxleriaDownloadLibTaskManager.getInstance().checkIsTasking()) {
            mBtnControlAll.setText(getString(R.string.download_mgr_btn_pause_all));
        } else {
            mBtnControlAll.setText(getString(R.string.download_mgr_btn_start_all));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                openMultiSelect();
                break;
            case R.id.btn_cancel:
                closeMultiSelect();
                break;
            case R.id.btn_confirm_delete:
                showDeleteDialog();
                break;
            case R.id.btn_control_all:
                // A visible confirm layout means multi-select mode. The button's tag holds a
                // Boolean that openMultiSelect sets to false, so the first tap selects all and
                // enables confirm, and the next tap deselects all and disables it.
                if (mLayoutConfirmDelete.getVisibility() == View.VISIBLE) {
                    if (!(Boolean) mBtnControlAll.getTag()) {
                        ((FragmentDownloadBase) mFragments.get(mViewPager.getCurrentItem())).selectAll();
                        this.mBtnConfirmDelete.setEnabled(true);
                        mBtnControlAll.setTag(true);
                    } else {
                        ((FragmentDownloadBase) mFragments.get(mViewPager.getCurrentItem())).deSelectAll();
                        this.mBtnConfirmDelete.setEnabled(false);
                        mBtnControlAll.setTag(false);
                    }
                } else {
                    // Outside multi-select the button toggles all downloads: it starts them when
                    // nothing is running and pauses them otherwise.
                    startOrPauseAll(!(IxleriaDownloadLibTaskManager.getInstance().checkIsTasking()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disables paging and both radios so multi-select stays on one tab, and leaves confirm
     * disabled until something is selected.
     */
    private void openMultiSelect() {
        mBtnConfirmDelete.setEnabled(false);
        mBtnControlAll.setTag(false);
        mViewPager.setCanScroll(false);
        mBtnDelete.setVisibility(View.GONE);
        mRadioDownloaded.setEnabled(false);
        mRadioDownloading.setEnabled(false);
        mLayoutConfirmDelete.setVisibility(View.VISIBLE);
        ((FragmentDownloadBase) mFragments.get(mViewPager.getCurrentItem())).openMultiSelect();
        // On the downloaded tab the control button is normally hidden, so it is shown here only
        // for select-all.
        if (mViewPager.getCurrentItem() == FRAGMENT_ID_DOWNLOADING) {
            mBtnControlAll.setText(getString(R.string.download_mgr_btn_select_all));
        } else if (mViewPager.getCurrentItem() == FRAGMENT_ID_DOWNLOADED) {
            mBtnControlAll.setVisibility(View.VISIBLE);
            mBtnControlAll.setText(getString(R.string.download_mgr_btn_select_all));
        }

    }

    private void closeMultiSelect() {
        mViewPager.setCanScroll(true);
        mBtnDelete.setVisibility(View.VISIBLE);
        mRadioDownloaded.setEnabled(true);
        mRadioDownloading.setEnabled(true);
        mLayoutConfirmDelete.setVisibility(View.GONE);
        ((FragmentDownloadBase) mFragments.get(mViewPager.getCurrentItem())).closeMultiSelect();
        // Leaving multi-select restores the start-all label on the downloading tab, and hides the
        // control button again on the downloaded tab.
        if (mViewPager.getCurrentItem() == FRAGMENT_ID_DOWNLOADING) {
            mBtnControlAll.setText(getString(R.string.download_mgr_btn_start_all));
        } else if (mViewPager.getCurrentItem() == FRAGMENT_ID_DOWNLOADED) {
            mBtnControlAll.setVisibility(View.GONE);
        }
    }

    /**
     * When isNull is true, INVISIBLE hides the delete area and control button while keeping their
     * layout space.
     */
    public void displayByData(boolean isNull) {
        if (isNull) {
            mLayoutDelete.setVisibility(View.INVISIBLE);
            mBtnControlAll.setVisibility(View.INVISIBLE);
        } else {
            mLayoutDelete.setVisibility(View.VISIBLE);
            mBtnControlAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全部开始/全部暂停
     */
    public void startOrPauseAll(boolean isStart) {
        // The downloading tab's list must be non-null. An empty list skips both start and pause,
        // but the adapter is still refreshed.
        ArrayList<IxleriaProductDownloadLibBean> list = ((FragmentDownloading) mFragments.get(FRAGMENT_ID_DOWNLOADING)).getProductList();
        if (list.size() > 0) {
            if (isStart) {
                IxleriaDownloadLibTaskManager.getInstance().addDownloadTask(getActivity(), list, FileManager.getDownloadVideoPath());
                mBtnControlAll.setText(getResources().getString(R.string.download_mgr_btn_pause_all));
            } else {
                IxleriaDownloadLibTaskManager.getInstance().pauseCurrentTask(getActivity(), list);
                mBtnControlAll.setText(getResources().getString(R.string.download_mgr_btn_start_all));
            }
        }
        ((FragmentDownloading) mFragments.get(FRAGMENT_ID_DOWNLOADING)).notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // A delete button that is not visible marks multi-select mode, so leaving the screen exits
        // it first.
        if (mBtnDelete.getVisibility() != View.VISIBLE) {
            closeMultiSelect();
        }
        super.onPause();
    }

    private void showDeleteDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.show("提示",
                "您确定要删除所选知识点?",
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                    }
                }, "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the selection on the current tab. If that empties the tab,
                        // multi-select is closed and the delete button hidden, since nothing is
                        // left to delete.
                        dialog.dismiss();
                        ((FragmentDownloadBase) mFragments.get(mViewPager.getCurrentItem())).deleteSelect();
                        if (!((FragmentDownloadBase) mFragments.get(mViewPager.getCurrentItem())).haveData()) {
                            closeMultiSelect();
                            mBtnDelete.setVisibility(View.INVISIBLE);
                        }

                    }
                });
    }

    /**
     * Page indices that match the order in which the fragments were appended to mFragments.
     */
    private final int FRAGMENT_ID_DOWNLOADING = 0;
    private final int FRAGMENT_ID_DOWNLOADED = 1;
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            MyLog.i("onPageScrolled", " " + position + " " + positionOffset + " " + positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            MyLog.i("onPageSelected", " " + position);
            // Keeps the radio group and toolbar in step with swipes. On the downloaded tab the
            // control button is hidden after displayByData may have shown it.
            if (position == FRAGMENT_ID_DOWNLOADING) {
                mRadioDownloading.setChecked(true);
                displayByData(!((FragmentDownloading) mPagerAdapter.getItem(FRAGMENT_ID_DOWNLOADING)).haveData());
            } else if (position == FRAGMENT_ID_DOWNLOADED) {
                mRadioDownloaded.setChecked(true);
                displayByData(!((FragmentDownloaded) mPagerAdapter.getItem(FRAGMENT_ID_DOWNLOADED)).haveData());
                mBtnControlAll.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            MyLog.i("onPageScrollStateChanged", " " + state);
        }
    };

    private RadioGroup.OnCheckedChangeListener mCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Moves the pager to match the checked radio. When onPageSelected checks a radio, it
            // calls back here with the page already selected.
            if (checkedId == R.id.radio_btn_downloading) {
                mViewPager.setCurrentItem(FRAGMENT_ID_DOWNLOADING);
            } else if (checkedId == R.id.radio_btn_downloaded) {
                mViewPager.setCurrentItem(FRAGMENT_ID_DOWNLOADED);
            }
        }
    };
}
