/*
 * Shows the user's expired purchased courses in a pull-to-refresh grid. The list is pushed in from
 * outside through onOverdues, not fetched here. onOverdues stops the progress bar, reports the
 * count to the parent FragmentMyCourses, and either shows the empty state or fills the grid,
 * creating the adapter once and reusing it afterwards. The empty-state toggle and error toasts go
 * through weakly held MyHandler messages, and logout clears the adapter's items.
 */
package com.ixleria.android.pad.ui.mycourses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.lib.PullToRefreshGridView;
import com.ixleria.android.pad.ui.adapter.AdapterOverdue;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.main.FragmentUserBase;

import java.lang.ref.WeakReference;
import java.util.List;

import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

/**
 * Views are touched directly in onOverdues, so whoever holds this listener must call it on the UI
 * thread.
 */
public class FragmentOverdue extends FragmentUserBase implements OnOverdueListener {


    @InjectView(R.id.layout_null)
    LinearLayout mEmptyLayout;

    /**
     * Null until the first non-empty list arrives. Later lists reuse it through setItems instead
     * of creating a new adapter.
     */
    private AdapterOverdue mOverdueAdapter;

    @InjectView(R.id.pull_refresh_grid)
    PullToRefreshGridView mPullRefreshListView;

    @InjectView(R.id.google_now)
    SmoothProgressBar mProgressBar;

    private GridView mGridview;

    private UpdateOverdueListReceiver mReceiver;

    private IntentFilter mIntentFilter;

    /**
     * Holds the fragment through a weak reference, so pending messages do not keep it reachable.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Only these two ids are handled. They reuse the favourites screen's values for the same
     * meanings.
     */
    private static final int MSG_ID_SHOW_ERROR = 3;

    private static final int MSG_ID_EMPEY_LAYOUT = 4;


    private PullToRefreshBase.OnRefreshListener2<GridView> mOnFreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

        }
    };

    public static FragmentOverdue newInstance() {
        FragmentOverdue fragment = new FragmentOverdue();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overdue, null);
    }

    private void setEmptyLayoutVisible(boolean flag) {
        // Goes through the handler so it can be called off the UI thread. The flag is autoboxed
        // into obj.
        mHandler.obtainMessage(MSG_ID_EMPEY_LAYOUT, flag).sendToTarget();

    }


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnFreshListener);
        mGridview = mPullRefreshListView.getRefreshableView();
        mGridview.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIntentFilter = new IntentFilter();
        mReceiver = new UpdateOverdueListReceiver();
        // Listens for the same action string as the favourites screen, so any such broadcast also
        // reaches this receiver.
        mIntentFilter.addAction("com.koolean.android.pad.on_fav");
        // Pull-down was enabled in onViewCreated and is disabled here. Nothing in this class turns
        // it back on.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    private void queryMyOverdue() {

    }

    private void showProgress() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.progressiveStart();
        }
    }

    private void stopProgress() {
        if (null != mProgressBar) {
            mProgressBar.progressiveStop();
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }


    static class MyHandler extends Handler {
        WeakReference<FragmentOverdue> mFragmentOverdue;

        public MyHandler(FragmentOverdue fragment) {
            mFragmentOverdue = new WeakReference<FragmentOverdue>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentOverdue fragmentOverdue = mFragmentOverdue.get();
            switch (msg.what) {
                case MSG_ID_SHOW_ERROR:
                    String error = (String) msg.obj;
                    ToastFactory.showToast(IxleriaApp.getInstance(), error);
                    break;
                case MSG_ID_EMPEY_LAYOUT:
                    // True shows the overdue empty-state title and blanks the subtitle. False
                    // hides the layout with GONE.
                    boolean flag = (Boolean) msg.obj;
                    if (flag) {
                        TextView tv1 = (TextView) fragmentOverdue.mEmptyLayout.findViewById(R.id.tv_parent);
                        TextView tv2 = (TextView) fragmentOverdue.mEmptyLayout.findViewById(R.id.tv_sub);
                        fragmentOverdue.mEmptyLayout.setVisibility(View.VISIBLE);
                        tv1.setText("您没有过期的课程");
                        tv2.setText("");
                    } else {
                        fragmentOverdue.mEmptyLayout.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onLoginReceive(Context context, Intent intent) {
    }

    @Override
    public void onStart() {
        super.onStart();
        getSherlockActivity().registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSherlockActivity().unregisterReceiver(mReceiver);
    }

    @Override
    protected void onLogoutReceive(Context context, Intent intent) {
        // Only the grid is cleared. The empty layout and the parent's count keep their last
        // values.
        if (null != mOverdueAdapter) {
            mOverdueAdapter.setItems(null);
            mOverdueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOverdues(List<Bought> list) {
        stopProgress();
        ((FragmentMyCourses) getParentFragment()).setOverRadioCount(list.size());
        if (list.size() == 0) {
            setEmptyLayoutVisible(true);
        } else {
            setEmptyLayoutVisible(false);
            // The first non-empty list creates and attaches the adapter. Later lists swap the
            // items and notify.
            if (mOverdueAdapter == null) {
                mOverdueAdapter = new AdapterOverdue(list);
                mGridview.setAdapter(mOverdueAdapter);
            } else {
                mOverdueAdapter.setItems(list);
                mOverdueAdapter.notifyDataSetChanged();
            }
        }
    }

    public class UpdateOverdueListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
