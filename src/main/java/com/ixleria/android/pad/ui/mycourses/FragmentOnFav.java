/*
 * Shows the signed-in user's favourite courses in a pull-to-refresh grid, loading them from the
 * server when a network is available and from a local database cache when it is not. UI changes
 * are sent as MyHandler messages: the network callbacks and the cache task's background work post
 * messages instead of touching views. The handler holds the fragment only weakly and drops
 * messages once the fragment is gone. A successful server reply is written to the cache before the
 * grid is rebuilt, so a later offline start sees the latest list. A pull-down, a login broadcast
 * and a broadcast matching the receiver's filter all run the same server query, and logout empties
 * the adapter.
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
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.Fav;
import com.ixleria.android.pad.bean.FavList;
import com.ixleria.android.pad.bean.Product;
import com.ixleria.android.pad.database.DBTaskOnFav;
import com.ixleria.android.pad.lib.MyAsyncTask;
import com.ixleria.android.pad.lib.PullToRefreshGridView;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.adapter.AdapterMyFav;
import com.ixleria.android.pad.ui.allcourse.ActivityProductDetail;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.main.FragmentUserBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.koolearnvideolib.MainVideoLibActivity;
import net.ixleria.koolearnvideolib.VideoInfo;
import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

public class FragmentOnFav extends FragmentUserBase {

    /**
     * Source of the user id, which keys the cache, and the session id sent to the server. It is
     * set in onViewCreated, so every query and cache read depends on that having run first.
     */
    private PreferencesCommons mPreCommons;

    /**
     * Offline cache load. A new load starts only when Utility.isTaskStopped reports this one as
     * stopped.
     */
    private DBCacheTask mDbTask;

    @InjectView(R.id.layout_null)
    LinearLayout mEmptyLayout;

    @InjectView(R.id.pull_refresh_grid)
    PullToRefreshGridView mPullRefreshListView;

    @InjectView(R.id.google_now)
    SmoothProgressBar mProgressBar;

    /**
     * Null until the first list update message arrives, which is why item clicks and logout depend
     * on it. Each update replaces it with a new adapter instead of refilling the old one.
     */
    private AdapterMyFav mFavAdapter;

    private GridView mGridview;

    private UpdateFavListReceiver mReceiver;

    private IntentFilter mIntentFilter;

    /**
     * Keeps only a weak reference to the fragment, so queued messages do not keep a destroyed
     * fragment reachable.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Message ids dispatched by MyHandler's switch. MSG_ID_SHOW_ERROR carries a String in obj,
     * MSG_ID_EMPEY_LAYOUT carries a Boolean and MSG_ID_UPDATE_LISTVIEW carries a List of Fav.
     */
    private static final int MSG_ID_SHOW_PROGRESS = 0;

    private static final int MSG_ID_STOP_PROGRESS = 1;

    private static final int MSG_ID_UPDATE_LISTVIEW = 2;

    private static final int MSG_ID_SHOW_ERROR = 3;

    private static final int MSG_ID_EMPEY_LAYOUT = 4;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position indexes straight into the adapter. The Fav is converted because
            // the detail screen reads a Product extra under this key.
            Fav fav = (Fav) mFavAdapter.getItem(position);
            Intent intent = new Intent(getSherlockActivity(), ActivityProductDetail.class);
            intent.putExtra("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product", turnToProduct(fav));
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<GridView> mOnFreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // A pull-down always goes to the server. The cache is not consulted here, even when
            // offline.
            queryMyFav();
        }

        // This class only ever sets PULL_FROM_START or DISABLED, so a pull-up gesture is not
        // enabled.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

        }
    };

    public static FragmentOnFav newInstance() {
        FragmentOnFav fragment = new FragmentOnFav();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_on_fav, null);
    }

    private void setEmptyLayoutVisible(boolean flag) {
        // Posting instead of changing the view directly lets DBCacheTask call this from its
        // background thread. The flag is autoboxed into obj.
        mHandler.obtainMessage(MSG_ID_EMPEY_LAYOUT, flag).sendToTarget();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreCommons = PreferencesCommons.getInstance(IxleriaApp.getInstance());
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnFreshListener);
        mGridview = mPullRefreshListView.getRefreshableView();
        mGridview.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIntentFilter = new IntentFilter();
        mReceiver = new UpdateFavListReceiver();
        mIntentFilter.addAction("com.koolean.android.pad.on_fav");
        // Pull is disabled for the first load. MSG_ID_STOP_PROGRESS switches it back to
        // PULL_FROM_START, so refreshing is only possible after a load ends or the empty state is
        // shown.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Only state 0 starts a load. Any other state leaves the grid untouched.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                // A network type of 0 is treated as no connection.
                if (NetworkManager.searchNetworkType(IxleriaApp.getInstance()) == 0) {
                    // offline: show the cached favourites
                    if (Utility.isTaskStopped(mDbTask) && DBTaskOnFav.hasData(mPreCommons.getUserId())) {
                        mDbTask = new DBCacheTask();
                        mDbTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (!DBTaskOnFav.hasData(mPreCommons.getUserId())) {
                        setEmptyLayoutVisible(true);
                        mHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
                    }
                } else {
                    queryMyFav();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies only the fields the detail screen is given. The three ids pass through
     * String.valueOf, so an id of 42 becomes "42".
     */
    public Product turnToProduct(Fav fav) {
        Product product = new Product();
        product.setProductId(String.valueOf(fav.getProductId()));
        product.setVersionId(String.valueOf(fav.getVersionId()));
        product.setCategoryId(String.valueOf(fav.getCategoryId()));
        product.setCategoryName(fav.getCategoryName());
        product.setProductName(fav.getProductName());
        product.setPrice(fav.getPrice());
        product.setPurchasePrice(fav.getPurchasePrice());
        product.setIconFileUrl(fav.getProductImgUrl());
        return product;
    }

    /**
     * Sends the session id as the only POST parameter. Results come back only through handler
     * messages. A reply whose code is not 0 leaves the grid, cache and empty state unchanged and
     * shows no toast.
     */
    private void queryMyFav() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", mPreCommons.getSid());
        NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("https://mobi.example/product/query_usercollects", params, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {
                BeanResponse beanResponse = JsonUtil.getResponseBean(json);
                if (beanResponse.getCode() == 0) {
                    // The raw JSON is stored before it is parsed. The offline path later parses
                    // the same text with the same FavList method.
                    DBTaskOnFav.addOrUpdateFavProduct(json, mPreCommons.getUserId());
                    List<Fav> list = FavList.fromJsonToListByObj(json);
                    // The update is queued before the empty-state message, so the grid is rebuilt
                    // first and the empty layout is then shown or hidden over it.
                    mHandler.obtainMessage(MSG_ID_UPDATE_LISTVIEW, list).sendToTarget();
                    // A null list and an empty list are treated alike. For example, zero
                    // favourites shows the empty layout and gives the parent a count of 0.
                    if (list == null || (list != null && list.isEmpty())) {
                        setEmptyLayoutVisible(true);
                    } else {
                        setEmptyLayoutVisible(false);
                    }
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // No network, network exception and invalid session each produce a toast with a
                // different string resource. None of them clears the current grid.
                mHandler.obtainMessage(MSG_ID_SHOW_ERROR,
                        IxleriaApp.getInstance().getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void launchProgress() {
                mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
            }

            @Override
            public void cancelProgress() {
                // Stopping also ends the pull animation and re-enables pull-down, so a failed
                // request still leaves refresh available.
                mHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_ERROR,
                        IxleriaApp.getInstance().getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
                mHandler.obtainMessage(MSG_ID_SHOW_ERROR,
                        IxleriaApp.getInstance().getResources().getString(R.string.code_sidInvalid)).sendToTarget();
            }
        });
    }

    private void showProgress() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.progressiveStart();
        }
    }

    /**
     * The animation is stopped before the bar is hidden. INVISIBLE keeps the bar's layout space,
     * so the grid below does not shift.
     */
    private void stopProgress() {
        if (null != mProgressBar) {
            mProgressBar.progressiveStop();
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the video library player on the favourite's free-listen URL, flagged as an online
     * source and titled with the product name.
     */
    public void goPlay(Fav fav) {
        VideoInfo mVideoInfo = new VideoInfo();
        mVideoInfo.setDisplayName(fav.getProductName());
        mVideoInfo.setOnline(true);
        mVideoInfo.setPath(fav.getFreeListenURL());
        Intent intent = new Intent();
        intent.setClass(getSherlockActivity(), MainVideoLibActivity.class);
        intent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
        startActivity(intent);
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * fragment, so messages run there.
     */
    static class MyHandler extends Handler {
        WeakReference<FragmentOnFav> mFragmentOnFav;

        public MyHandler(FragmentOnFav fragment) {
            mFragmentOnFav = new WeakReference<FragmentOnFav>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // This reference may be null once the fragment has been collected, and then the
            // message is dropped.
            FragmentOnFav fragmentOnFav = mFragmentOnFav.get();
            if (fragmentOnFav == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_SHOW_PROGRESS:
                    fragmentOnFav.showProgress();
                    break;
                case MSG_ID_STOP_PROGRESS:
                    // This is the only place that re-enables pull after onActivityCreated disables
                    // it. onRefreshComplete resets the pull header after a refresh.
                    fragmentOnFav.mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    fragmentOnFav.mPullRefreshListView.onRefreshComplete();
                    fragmentOnFav.stopProgress();

                    break;
                case MSG_ID_UPDATE_LISTVIEW:
                    List<Fav> list = (List<Fav>) msg.obj;
                    fragmentOnFav.mFavAdapter = new AdapterMyFav(list);
                    fragmentOnFav.mGridview.setAdapter(fragmentOnFav.mFavAdapter);
                    fragmentOnFav.mFavAdapter.notifyDataSetChanged();
                    // getParentFragment is null when the fragment is not nested. In that case the
                    // parent's favourite tab count is not updated.
                    FragmentMyCourses parentFragment = (FragmentMyCourses) fragmentOnFav.getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.setOnFavRadioCount(fragmentOnFav.mFavAdapter.getCount());
                    }
                    break;
                case MSG_ID_SHOW_ERROR:
                    String error = (String) msg.obj;
                    ToastFactory.showToast(IxleriaApp.getInstance(),error);
                    break;
                case MSG_ID_EMPEY_LAYOUT:

                    // True shows the layout and fills its two text views with the favourites
                    // empty-state wording. False uses GONE, so the layout takes no space.
                    boolean flag = (Boolean) msg.obj;
                    if (flag) {
                        TextView tv1 = (TextView) fragmentOnFav.mEmptyLayout.findViewById(R.id.tv_parent);
                        TextView tv2 = (TextView) fragmentOnFav.mEmptyLayout.findViewById(R.id.tv_sub);
                        fragmentOnFav.mEmptyLayout.setVisibility(View.VISIBLE);
                        tv1.setText("您还没收藏课程哦");
                        tv2.setText("您可以去全部课程浏览课程并收藏");
                    } else {
                        fragmentOnFav.mEmptyLayout.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
            // Handler's own handleMessage does nothing, so this call has no effect on the cases
            // above.
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onLoginReceive(Context context, Intent intent) {
        // After a login, the list is fetched from the server whatever the network state.
        queryMyFav();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered with the filter built in onActivityCreated, which must therefore run before
        // onStart.
        getSherlockActivity().registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSherlockActivity().unregisterReceiver(mReceiver);
    }

    @Override
    protected void onLogoutReceive(Context context, Intent intent) {
        // Only the on-screen items are cleared. The cached rows, the empty layout and the parent's
        // count are left as they were.
        if (null != mFavAdapter) {
            mFavAdapter.setItems(null);
            mFavAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any broadcast matching the filter refetches the whole list from the server.
     */
    public class UpdateFavListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            queryMyFav();
        }
    }

    /**
     * Reads the cached JSON for the current user on a pool thread. Progress is shown before the
     * read, and the empty-state and update messages are posted from the background thread.
     */
    private class DBCacheTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = DBTaskOnFav.queryMyFavList(mPreCommons.getUserId());
            List<Fav> list = FavList.fromJsonToListByObj(result);
            // Applies the same null-or-empty rule as the server path, so the cache and the server
            // show identical empty states.
            if (list == null || (list != null && list.isEmpty())) {
                setEmptyLayoutVisible(true);
            } else {
                setEmptyLayoutVisible(false);
            }
            mHandler.obtainMessage(MSG_ID_UPDATE_LISTVIEW,list).sendToTarget();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sent after doInBackground returns, so it is queued behind the empty-state and update
            // messages.
            mHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
        }
    }

}
