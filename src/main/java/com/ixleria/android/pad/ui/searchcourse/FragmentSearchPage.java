/*
 * Shows one page of course search results in a pull-to-refresh grid nested inside a
 * FragmentSearchCourse parent, which supplies the keyword, the sort settings, the loading overlay
 * and the products for page 0. queryCurrentPage posts a search request for this fragment's page
 * index, and the network callbacks report back only by posting codes to mHandler. mHandler shows
 * or hides the parent's overlay, shows toasts, and rebinds the grid to a new adapter. The callback
 * stores the parsed list in mProducts before posting the success code, so the handler reads that
 * shared field afterwards. Tapping a cell opens the product detail screen.
 */
package com.ixleria.android.pad.ui.searchcourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.Product;
import com.ixleria.android.pad.lib.PullToRefreshGridView;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.adapter.AdapterSearchResultGrid;
import com.ixleria.android.pad.ui.allcourse.ActivityProductDetail;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.ui.widget.pulltorefreshviewpager.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FragmentSearchPage extends FragmentBase implements View.OnClickListener{
    
    private final String TAG = getClass().getSimpleName();
    
    private final int MSG_ID_QUERY_SUCCESS = 1;
    private final int MSG_ID_QUERY_FAILED = 2;
    
    private int mPageIndex;
    
    private GridView mGridview;
    
    @InjectView(R.id.grid_view_search_result)
    PullToRefreshGridView mPullRefreshListView;
    
    private ArrayList<Product> mProducts;
    
    private FragmentSearchCourse mParentFragment;
    
    private AdapterSearchResultGrid mAdapter;
    
    /**
     * Handler codes used here: MSG_ID_QUERY_SUCCESS carries a Boolean refresh flag, 16 shows the
     * parent's loading overlay, 17 hides it, and 18 carries the String to show as a toast.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case MSG_ID_QUERY_SUCCESS:{
                    
                    // The obj is the autoboxed isRefresh posted by queryCurrentPage, unboxed back
                    // to a boolean here.
                    boolean isRefresh = (boolean)msg.obj;
                    // The pull indicator only stays open for pull-triggered queries, so only those
                    // need onRefreshComplete.
                    if (isRefresh) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                    
                    // A fresh adapter is built over the list that interpret just assigned, which
                    // replaces the previous results rather than appending to them.
                    mAdapter = new AdapterSearchResultGrid(mProducts);
                    
                    mGridview.setAdapter(mAdapter);
                    break;
                }
                
                case 16: {
                    mParentFragment.showLoading();
                    break;
                }
                case 17:{
                    mParentFragment.hideLoading();
                    break;
                }
                case 18: {
                    ToastFactory.showToast(IxleriaApp.getInstance(),(String)msg.obj);
                    break;
                }
                
                default:{
                    break;
                }
            }
            super.handleMessage(msg);
        };
    };
    
    /**
     * The page index is also kept in arguments, so it is restored if the system recreates
     * the fragment.
     */
    public static FragmentSearchPage newInstance(int pageIndex){
        FragmentSearchPage setFragmentSearchPage = new FragmentSearchPage();
        setFragmentSearchPage.mPageIndex = pageIndex;
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        setFragmentSearchPage.setArguments(args);
        return setFragmentSearchPage;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        
        View rootView = inflater.inflate(R.layout.fragment_search_result_page, null);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }
    
    private void init(){
        // The cast throws ClassCastException if this fragment is hosted by anything other than
        // FragmentSearchCourse.
        mParentFragment = (FragmentSearchCourse)getParentFragment();
        
        // Only a pull from the top can start a refresh, so onPullDownToRefresh is the callback
        // that fires.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        mPullRefreshListView.setOnRefreshListener(mOnFreshListener);
        
        // The inner GridView, not the pull-to-refresh wrapper, receives the adapter and the item
        // clicks.
        mGridview = mPullRefreshListView.getRefreshableView();
        
        mGridview.setOnItemClickListener(mItemClickListener);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page 0 shows the products the parent already holds without a request. Every other page
        // stays empty until queryCurrentPage succeeds.
        if (mPageIndex == 0) {
            mProducts = ((FragmentSearchCourse)getParentFragment()).getProducts();
            mAdapter = new AdapterSearchResultGrid(mProducts);
            mGridview.setAdapter(mAdapter);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        
        }
        
    }
    
    /**
     * isRefresh is true when the pull gesture already shows its own indicator. In that case the
     * parent's overlay is skipped and the indicator is closed on success.
     */
    public void queryCurrentPage(String key,String sort_field,String sort_type,boolean isRefresh){
        
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", mPreferencesCommons.getSid());
        paramMap.put("key_word", key);
        // The server page number is this fragment's index, so the first page sends page_num "0".
        // Page size is fixed at 8 rows.
        paramMap.put("page_num", String.valueOf(mPageIndex));
        paramMap.put("rows_per_page", String.valueOf(8));
        paramMap.put("sort_field", sort_field);
        paramMap.put("sort_type", sort_type);
        
        NetworkManager.getInstance(getActivity()).asyncPostRequest("https://api.learnpad.example/product/search_course", paramMap, null, new JSONInterpret() {
            public void launchProgress() {
                if (!isRefresh) {
                    mHandler.sendEmptyMessage(16);
                }
                
                LogUtil.d(TAG, "doLogin launchProgress!!!");
            }
            public void interpret(String json) {
                LogUtil.d(TAG, "doLogin interpret!!! json : " + json);

                BeanResponse beanResponse = JsonUtil.getResponseBean(json);
                // A response code of 0 means success. Any other code posts a fixed failure toast
                // instead of updating the grid.
                if(beanResponse.getCode() == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The "obj" member is read as a string and parsed again as JSON, and its
                        // "child" member holds the product list text. If either step throws, the
                        // exception is only printed and no handler message is sent.
                        mProducts = 
                                Product.fromJsonToList(
                                        new JSONObject(jsonObject.getString("obj"))
                                            .getString("child"));
                        
                        // The parent learns which page succeeded before the UI update is posted.
                        mParentFragment.requestSuccess(mPageIndex);
                        
                        mHandler.obtainMessage(MSG_ID_QUERY_SUCCESS, isRefresh).sendToTarget();
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    mHandler.obtainMessage(18, "加载失败").sendToTarget();
                }
            }
            
            // This mirrors launchProgress: the overlay is hidden only when this call showed it.
            public void cancelProgress() {
                if (!isRefresh) {
                    mHandler.sendEmptyMessage(17);
                }
                LogUtil.d(TAG, "doLogin cancelProgress!!!");
            }
            public void networkException(NetworkException pNetworkException) {
                pNetworkException.printStackTrace();
                // Strings come from the application resources, so a reply after detach still works.
                mHandler.obtainMessage(18,IxleriaApp.getInstance().getResources().getString(R.string.network_error)).sendToTarget();
            }
            public void noNetwork() {
                mHandler.obtainMessage(18,IxleriaApp.getInstance().getResources().getString(R.string.no_network)).sendToTarget();
            }
            public void sidInvalid() {
                mHandler.obtainMessage(18,IxleriaApp.getInstance().getResources().getString(R.string.code_sidInvalid)).sendToTarget();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onAttach!!!");
        super.onAttach(activity);
    }
    
    @Override
    public void onDetach() {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onDetach!!!");
        super.onDetach();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page index is read back here because the field set in newInstance is gone when the
        // system recreates the fragment.
        if (getArguments() != null) {
            mPageIndex = getArguments().getInt("pageIndex");
        }
        LogUtil.d(TAG, "position : " + mPageIndex + ", onCreate!!!");
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onDestroy!!!");
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onDestroyView!!!");
        super.onDestroyView();
    }
    
    @Override
    public void onPause() {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onPause!!!");
        super.onPause();
    }
    
    @Override
    public void onResume() {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onResume!!!");
        super.onResume();
    }
    
    @Override
    public void onStart() {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onStart!!!");
        super.onStart();
    }
    
    @Override
    public void onStop() {
        LogUtil.d(TAG, "position : " + mPageIndex + ", onStop!!!");
        super.onStop();
    }
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getSherlockActivity(),ActivityProductDetail.class);
            // The item comes from whichever adapter is current, so the position matches the
            // products shown. The extra key is the detail class name followed by ".Product".
            intent.putExtra("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product",(Product)mAdapter.getItem(position));
            startActivity(intent);
        }
    };
    
    private PullToRefreshBase.OnRefreshListener2<GridView> mOnFreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Repeats the query with the parent's current keyword and sort, flagged as a refresh.
            queryCurrentPage(
                    mParentFragment.getKeyWord(),
                    mParentFragment.getSortFiled(),
                    mParentFragment.getSortType(),
                    true);
        }
        
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            
        }
        
    };

}
