/*
 * Runs a product search screen whose searches start from the Enter key in either of two search
 * fields, a history entry, a sort button or the refresh button, and all of them go through
 * doSearch. doSearch posts the keyword and the current sort field and type, always for page 0 with
 * PAGE_NUM rows. Its callbacks turn each outcome into a message for mHandler, which switches the
 * two flippers, shows or hides the empty view, records the keyword in the history strip and, on
 * success, rebuilds the pager. The pager gets one FragmentSearchPage per result page and a row of
 * numbered check boxes. Page 0 counts as loaded, and each other page is requested the first time
 * it is selected, until requestSuccess clears its flag.
 */
package com.ixleria.android.pad.ui.searchcourse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.Product;
import com.ixleria.android.pad.bean.SearchResult;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.adapter.AdapterSearchResultViewPager;
import com.ixleria.android.pad.ui.common.FlowLayout;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FragmentSearchCourse extends FragmentBase implements OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Fields marked InjectView are filled from the inflated layout by id; init dereferences all of
     * them, so they must be injected before it runs.
     */
    @InjectView(R.id.btn_back)
    LinearLayout mBtnBack;
    @InjectView(R.id.btn_search_clear)
    ImageView mBtnClear;
    @InjectView(R.id.btn_sort_default)
    LinearLayout mBtnSortDefault;
    @InjectView(R.id.btn_sort_sales)
    LinearLayout mBtnSortSales;
    @InjectView(R.id.btn_sort_price)
    LinearLayout mBtnSortPrice;
    /**
     * Whether this pane is visible tells the handlers and the back button which screen a search or
     * back press started from.
     */
    @InjectView(R.id.layout_input_content)
    RelativeLayout mLayoutInputContent;
    /**
     * Moves between the input/history screen and the results screen; gotoNext and gotoLast step it
     * one child at a time.
     */
    @InjectView(R.id.view_flipper_content)
    ViewFlipper mViewFlipperContent;
    @InjectView(R.id.layout_empty)
    LinearLayout mLayoutEmpty;
    @InjectView(R.id.layout_history)
    FlowLayout mLayoutHistory;
    /**
     * The title bar flipper, which moves forward together with the content flipper when a search
     * from the input screen succeeds.
     */
    @InjectView(R.id.view_flipper_title)
    ViewFlipper mViewFlipperTitle;
    @InjectView(R.id.layout_tab)
    LinearLayout mLayoutTab;
    @InjectView(R.id.loading_bar)
    SmoothProgressBar mLoadingBar;
    @InjectView(R.id.text_sort_default)
    TextView mTextSortDefault;
    @InjectView(R.id.text_sort_sales)
    TextView mTextSortSales;
    @InjectView(R.id.text_sort_price)
    TextView mTextSortPrice;
    @InjectView(R.id.img_sort_sales)
    ImageView mImgSortSales;
    @InjectView(R.id.img_sort_price)
    ImageView mImgSortPrice;
    @InjectView(R.id.edt_search_content)
    EditText mEdtKeyContent;
    @InjectView(R.id.edt_search_title)
    EditText mEdtKeyTitle;
    @InjectView(R.id.text_key_hint)
    TextView mTextKeyHint;
    @InjectView(R.id.btn_left)
    ImageView mBtnLeft;
    @InjectView(R.id.btn_right)
    ImageView mBtnRight;
    /**
     * Holds one numbered check box per result page, with child i matching pager page i.
     */
    @InjectView(R.id.layout_page_index)
    LinearLayout mLayoutPageIndex;

    @InjectView(R.id.view_page_result)
    ViewPager mViewPager;

    /**
     * The scroll container for the page number strip; fillDataToViewPager fixes its width once
     * there are more than 10 pages.
     */
    @InjectView(R.id.srollview)
    HorizontalScrollView scrollView;

    /**
     * Looked up inside mLayoutEmpty in init and reused by showEmptyView for both the network error
     * and the no-result layouts.
     */
    private ImageView mImgNull;
    private TextView mTextNull1;
    private TextView mTextNull2;
    private Button mBtnRefresh;

    /**
     * These are the what-values for mHandler. The handler also uses 16, 17 and 18 as literals for
     * show loading, hide loading and a toast, so new ids must not reuse those values.
     */
    private final int MSG_ID_NO_RESULT = 0;
    private final int MSG_ID_LOADING_FAILED = 1;
    private final int MSG_ID_SEARCH_SUCCESS = 2;

    /**
     * Sent as rows_per_page with each search.
     */
    public static final int PAGE_NUM = 8;

    /**
     * Values sent as sort_field; the empty string stands for the default ordering.
     */
    public static final String SORT_FILED_SALES = "productOrderNum";
    public static final String SORT_FILED_PRICE = "productPurchasePrice";
    public static final String SORT_TYPE_ASC = "asc";
    public static final String SORT_TYPE_DESC = "desc";

    /**
     * One page fragment per result page, keyed by page index and replaced on each successful
     * search.
     */
    protected SparseArray<FragmentSearchPage> mFragments = new SparseArray<FragmentSearchPage>();
    /**
     * True while a page still needs its own request. Page 0 starts false because the search
     * response itself carries its products.
     */
    protected Map<Integer, Boolean> mNeedRequestMap = new HashMap<Integer, Boolean>();

    /**
     * The first page's products from the last search that found results, exposed through
     * getProducts.
     */
    private ArrayList<Product> mProducts;

    /**
     * The keyword used for requests, for the history and for the no-result hint.
     */
    private String mKeyWord;
    private String mSortFiled;
    private String mSortType;

    /**
     * The parsed result object of the last code-0 response; its count and total pages drive the
     * handler and the pager.
     */
    private SearchResult mSearchResult;

    /**
     * The page box that is currently checked; changeFocus unchecks it when another page becomes
     * current.
     */
    private CheckBox mCheckBox;
    private AdapterSearchResultViewPager mAdapter;
    /**
     * The index of the selected page, read by the left and right buttons and by changeFocus to
     * choose a scroll direction.
     */
    private int mSelectIndex = 0;

    /**
     * History keys, newest at index 0 and capped at 20 by addButton. Each key is mirrored in
     * mLayoutHistory as a chip followed by a spacer.
     */
    private ArrayList<String> mHistoryList;

    /**
     * The argument bundle is empty; the fragment reads nothing from it.
     */
    public static FragmentSearchCourse newInstance() {
        FragmentSearchCourse fragment = new FragmentSearchCourse();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_search_course, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs after super.onViewCreated so that the injected views exist when it wires them.
        init();
    }

    /**
     * Wires the listeners, applies the default sort highlight without searching and builds the
     * history chips from stored preferences.
     */
    private void init() {
        mBtnBack.setOnClickListener(this);
        mBtnSortDefault.setOnClickListener(this);
        mBtnSortSales.setOnClickListener(this);
        mBtnSortPrice.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        // This has to run before any sort button click. The sales and price branches call equals
        // on getSortFiled, which stays null until this call sets it to the empty default field.
        setSortTypeOnBtn("", false);

        mImgNull = (ImageView) mLayoutEmpty.findViewById(R.id.img_null);
        mTextNull1 = (TextView) mLayoutEmpty.findViewById(R.id.text_null1);
        mTextNull2 = (TextView) mLayoutEmpty.findViewById(R.id.text_null2);
        mBtnRefresh = (Button) mLayoutEmpty.findViewById(R.id.btn_refresh);
        // Repeats the last search. fromFirst is true only while the input pane is visible, so a
        // retry from the results screen leaves the flippers in place on success.
        mBtnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(getKeyWord(), mLayoutInputContent.getVisibility() == View.VISIBLE);
            }
        });

        // Each stored key gets a view only (isInit true). Each chip and spacer is inserted at the
        // front, so the last key in the returned list shows first.
        mHistoryList = mPreferencesCommons.getSearchHistory();
        if (mHistoryList != null && mHistoryList.size() > 0) {
            for (String key : mHistoryList) {
                addButton(key, true);
            }
        } else {
            // A null or empty stored history becomes an empty list, so addButton can always use
            // contains, add and remove.
            mHistoryList = new ArrayList<String>();
        }

        //搜索框回车
        mEdtKeyContent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter with non-empty text searches, so one press does not
                // search twice. Returning false still lets the EditText handle the key.
                if (!TextUtil.isEmpty(mEdtKeyContent.getText().toString()) &&
                        event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    setKeyWord(mEdtKeyContent.getText().toString());
                    // fromFirst true: on success both flippers move forward from the input screen.
                    doSearch(getKeyWord(), true);
                }
                return false;
            }
        });
        mEdtKeyTitle.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (!TextUtil.isEmpty(mEdtKeyTitle.getText().toString()) &&
                        event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // A search from the title field clears the existing page fragments first. With
                    // fromFirst false, the content flipper moves only if it is still on child 0.
                    mAdapter.clearAll();
                    setKeyWord(mEdtKeyTitle.getText().toString());
                    doSearch(getKeyWord(), false);
                }
                return false;
            }
        });
        // Clears only the input field; mKeyWord and any results stay as they are.
        mBtnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtKeyContent.setText("");
            }
        });
    }

    /**
     * 当数据为空的时候显示的界面
     *
     * @param isNoNetwork 是否是网络出错
     */
    public void showEmptyView(boolean isNoNetwork) {

        mLayoutEmpty.setVisibility(View.VISIBLE);
        // A network failure shows the refresh button. A search that found nothing hides it and
        // formats the keyword into the second hint.
        if (isNoNetwork) {
            mImgNull.setImageResource(R.drawable.img_search_network_error);
            mTextNull1.setText(getString(R.string.search_failed_hint1));
            mTextNull2.setText(getString(R.string.search_failed_hint2));
            mBtnRefresh.setVisibility(View.VISIBLE);

        } else {
            mImgNull.setImageResource(R.drawable.img_search_no_result);
            mTextNull1.setText(getString(R.string.search_no_result_hint1));
            mTextNull2.setText(getString(R.string.search_no_result_hint2, getKeyWord()));
            mBtnRefresh.setVisibility(View.GONE);

        }
    }

    /**
     * 隐藏空的界面
     */
    public void hideEmptyView() {
        mLayoutEmpty.setVisibility(View.GONE);
    }


    /**
     * With isInit false it records a new key: a duplicate is ignored, the list is trimmed to 20,
     * the key is inserted first and saved, and a chip is built. With isInit true it builds only
     * the chip, for keys that are already stored.
     */
    private void addButton(String key, boolean isInit) {
        if (!isInit) {
            if (!mHistoryList.contains(key)) {
                // With 20 keys stored, the last list entry and the last two children (a chip and
                // its spacer) are removed first. For example 20 becomes 19, then the insert brings
                // it back to 20.
                if (mHistoryList.size() >= 20) {
                    mHistoryList.remove(mHistoryList.size() - 1);
                    mLayoutHistory.removeViewAt(mLayoutHistory.getChildCount() - 1);
                    mLayoutHistory.removeViewAt(mLayoutHistory.getChildCount() - 1);
                }
                mHistoryList.add(0, key);
                // Only the new key is handed to preferences; how they store order and size is
                // decided there.
                mPreferencesCommons.saveSearchHistory(key);

                // Built the same way as in the init branch; tapping the chip runs
                // HistoryClickListener.
                TextView textHistory = new TextView(getActivity());
                textHistory.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_history_key));
                textHistory.setClickable(true);
                textHistory.setMaxEms(7);
                textHistory.setTextSize(16);
                textHistory.setEllipsize(TextUtils.TruncateAt.END);
                textHistory.setSingleLine();
                textHistory.setPadding(20, 10, 20, 10);
                textHistory.setGravity(Gravity.CENTER);
                textHistory.setText(key);
                textHistory.setOnClickListener(new HistoryClickListener());
                // The chip goes in at index 0 and its spacer at index 1, so the newest key leads
                // and each chip is followed by its spacer.
                mLayoutHistory.addView(textHistory, 0);
                LinearLayout space = new LinearLayout(getActivity());
                // LayoutParams sizes are in pixels, so the gap is 20 px whatever the screen
                // density.
                space.setLayoutParams(new LinearLayout.LayoutParams(20, ViewGroup.LayoutParams.WRAP_CONTENT));
                mLayoutHistory.addView(space, 1);
            }
        } else {
            TextView textHistory = new TextView(getActivity());
            textHistory.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_history_key));
            textHistory.setClickable(true);
            textHistory.setMaxEms(7);
            textHistory.setTextSize(16);
            textHistory.setEllipsize(TextUtils.TruncateAt.END);
            textHistory.setSingleLine();
            textHistory.setPadding(20, 10, 20, 10);
            textHistory.setGravity(Gravity.CENTER);
            textHistory.setText(key);
            textHistory.setOnClickListener(new HistoryClickListener());
            mLayoutHistory.addView(textHistory, 0);
            LinearLayout space = new LinearLayout(getActivity());
            space.setLayoutParams(new LinearLayout.LayoutParams(20, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLayoutHistory.addView(space, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back clears the title field. It flips content back if the input pane is showing,
                // or makes the input pane visible again if it was hidden. Then it clears the
                // pages, flips the title back and hides the empty view.
                mEdtKeyTitle.setText("");
                if (mLayoutInputContent.getVisibility() == View.VISIBLE) {
                    gotoLast(mViewFlipperContent);
                } else {
                    mLayoutInputContent.setVisibility(View.VISIBLE);
                }
                mAdapter.clearAll();
                gotoLast(mViewFlipperTitle);
                hideEmptyView();
                break;
            case R.id.btn_sort_default:
                // Each sort button changes the sort state and then searches again with fromFirst
                // false.
                setSortTypeOnBtn("", true);
                break;
            case R.id.btn_sort_sales:
                setSortTypeOnBtn(SORT_FILED_SALES, true);
                break;
            case R.id.btn_sort_price:
                setSortTypeOnBtn(SORT_FILED_PRICE, true);
                break;
            case R.id.btn_left:
                // Stepping the pager fires onPageSelected, which updates the page strip and
                // mSelectIndex.
                if (mSelectIndex > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.btn_right:
                if (mSelectIndex < mViewPager.getChildCount() - 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * Always asks for page 0; later pages are fetched by the page fragments through
     * queryCurrentPage with the same keyword and sort. The callbacks do not touch views directly.
     * They send messages to mHandler, except that interpret stores mSearchResult and the products
     * first.
     */
    public void doSearch(final String key, final boolean fromFirst) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", mPreferencesCommons.getSid());
        paramMap.put("key_word", key);
        paramMap.put("page_num", "0");
        paramMap.put("rows_per_page", PAGE_NUM + "");
        // May be the empty string for the default ordering; getSortType never returns an empty
        // direction.
        paramMap.put("sort_field", getSortFiled());
        paramMap.put("sort_type", getSortType());
        NetworkManager.getInstance(getActivity()).asyncPostRequest("http://mobi.course-portal.example/product/search_course", paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // 16 shows the loading bar and disables both search fields until 17 arrives.
                mHandler.sendEmptyMessage(16);
                LogUtil.d(TAG, "doLogin launchProgress!!!");

            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "doLogin interpret!!! json : " + json);
                BeanResponse beanResponse = JsonUtil.getResponseBean(json);
                // Code 0 means success; any other code is handled like a network failure.
                if (beanResponse.getCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The obj field is read as text and parsed again, and result is read from
                        // that inner object.
                        String result = new JSONObject(jsonObject.getString("obj")).getString("result");
                        mSearchResult = SearchResult.fromJson(result);
                        // A count of zero or below leads to the no-result view, and mProducts
                        // keeps its earlier value.
                        if (mSearchResult.getCount() <= 0) {
                            mHandler.obtainMessage(MSG_ID_NO_RESULT, fromFirst).sendToTarget();
                        } else {
                            // child holds the first page's products. They are stored before the
                            // success message, so they are in place when the handler builds the
                            // pages.
                            String child = new JSONObject(jsonObject.getString("obj")).getString("child");
                            setProducts(Product.fromJsonToList(child));
                            mHandler.obtainMessage(MSG_ID_SEARCH_SUCCESS, fromFirst).sendToTarget();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.obtainMessage(MSG_ID_LOADING_FAILED, fromFirst).sendToTarget();
                }
            }

            @Override
            public void cancelProgress() {
                // 17 hides the loading bar and enables both fields again.
                mHandler.sendEmptyMessage(17);
                LogUtil.d(TAG, "doLogin cancelProgress!!!");
            }

            @Override
            public void networkException(NetworkException e) {
                e.printStackTrace();
                // A network exception shows the failure view and also a toast with the network
                // error text.
                mHandler.obtainMessage(MSG_ID_LOADING_FAILED, fromFirst).sendToTarget();
                mHandler.obtainMessage(18, IxleriaApp.getInstance().getResources().getString(R.string.network_error)).sendToTarget();

            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_LOADING_FAILED, fromFirst).sendToTarget();
                mHandler.obtainMessage(18, IxleriaApp.getInstance().getResources().getString(R.string.no_network)).sendToTarget();

            }

            @Override
            public void sidInvalid() {
                // An invalid sid only shows a toast; the empty view, the flippers and the history
                // stay unchanged.
                mHandler.obtainMessage(18,
                        IxleriaApp.getInstance().getResources().getString(R.string.code_sidInvalid)).sendToTarget();


            }
        });
    }

    /**
     * Applies request outcomes to the views. For ids 0 to 2, msg.obj is the fromFirst flag as a
     * Boolean; for 18 it is the toast text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_ID_NO_RESULT:
                    boolean isFirstLoad = (Boolean) msg.obj;

                    showEmptyView(false);
                    // For a search not started from the input screen, content flips back if the
                    // input pane is showing and the pane is then hidden, so the empty view is
                    // shown alone.
                    if (!isFirstLoad) {
                        if (mLayoutInputContent.getVisibility() == View.VISIBLE) {
                            gotoLast(mViewFlipperContent);
                        }
                        mLayoutInputContent.setVisibility(View.GONE);
                    }
                    // The keyword enters the history even when nothing was found or the request
                    // failed.
                    addButton(mKeyWord, false);
                    break;
                case MSG_ID_LOADING_FAILED:
                    boolean fromFirst = (Boolean) msg.obj;

                    showEmptyView(true);
                    if (!fromFirst) {
                        if (mLayoutInputContent.getVisibility() == View.VISIBLE) {
                            gotoLast(mViewFlipperContent);
                        }
                        mLayoutInputContent.setVisibility(View.GONE);
                    }
                    addButton(mKeyWord, false);
                    break;
                case MSG_ID_SEARCH_SUCCESS:
                    boolean fromFirst1 = (Boolean) msg.obj;
                    hideEmptyView();
                    // From the input screen both flippers advance. Otherwise content advances only
                    // if it is still on child 0, which keeps a second search on the results screen
                    // from moving past it.
                    if (fromFirst1) {
                        gotoNext(mViewFlipperContent);
                        gotoNext(mViewFlipperTitle);
                    } else if (mViewFlipperContent.getDisplayedChild() == 0) {
                        mLayoutInputContent.setVisibility(View.VISIBLE);
                        gotoNext(mViewFlipperContent);
                    }
                    addButton(mKeyWord, false);
                    mEdtKeyTitle.setText(mKeyWord);
                    // Total pages arrives as text; a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    fillDataToViewPager(Integer.parseInt(mSearchResult.getTotalPages()));
                    break;


                case 16:
                    showLoading();
                    break;
                case 17:
                    hideLoading();
                    break;
                case 18:
                    ToastFactory.showToast(IxleriaApp.getInstance(), (String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Uses the leftward push animations; ViewFlipper wraps from the last child to the first.
     */
    private void gotoNext(ViewFlipper viewFlipper) {
        viewFlipper.setInAnimation(getActivity(), R.anim.push_left_in);
        viewFlipper.setOutAnimation(getActivity(), R.anim.push_left_out);
        viewFlipper.showNext();
    }

    /**
     * Uses the rightward push animations and steps back one child, wrapping from the first child
     * to the last.
     */
    private void gotoLast(ViewFlipper viewFlipper) {
        viewFlipper.setInAnimation(getActivity(), R.anim.push_right_in);
        viewFlipper.setOutAnimation(getActivity(), R.anim.push_right_out);
        viewFlipper.showPrevious();
    }

    public void showLoading() {
        mLoadingBar.setVisibility(View.VISIBLE);
        // The fields are disabled so that Enter cannot start a second search while one is loading;
        // history chips check the loading bar instead.
        mEdtKeyContent.setEnabled(false);
        mEdtKeyTitle.setEnabled(false);
    }

    public void hideLoading() {
        // INVISIBLE keeps the bar's space in the layout, so content does not shift when loading
        // ends.
        mLoadingBar.setVisibility(View.INVISIBLE);
        mEdtKeyContent.setEnabled(true);
        mEdtKeyTitle.setEnabled(true);
    }

    /**
     * Builds fresh fragment and flag maps for totalPage pages. For example, 3 pages gives
     * fragments 0 to 2 and flags {0: false, 1: true, 2: true}.
     */
    private void fillDataToViewPager(int totalPage) {
        mNeedRequestMap = new HashMap<Integer, Boolean>();
        mFragments = new SparseArray<FragmentSearchPage>();
        for (int i = 0; i < totalPage; i++) {
            mFragments.append(i, FragmentSearchPage.newInstance(i));
            if (i == 0) {
                mNeedRequestMap.put(i, false);
            } else {
                mNeedRequestMap.put(i, true);
            }
        }
        mTextKeyHint.setText(getString(R.string.search_result_count_hint, mSearchResult.getCount()));
        // Keeping every page offscreen keeps each loaded fragment alive, so its data is not lost
        // when the user swipes away.
        mViewPager.setOffscreenPageLimit(totalPage);
        // A new adapter over the new fragment map replaces the old one, using the child fragment
        // manager.
        mAdapter = new AdapterSearchResultViewPager(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mLayoutPageIndex.removeAllViews();

        // With more than 10 pages the strip is held to 600 dp so that it scrolls; otherwise it
        // wraps its content.
        if (mAdapter.getCount() > 10) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(Utility.dip2px(600),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(layoutParam);
        } else {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(layoutParam);
        }
        // One box per page, showing i + 1 and tagged i. For 3 pages the boxes read 1, 2, 3 with
        // tags 0, 1, 2. Each box has a 20 px left margin, and the last one also has a right
        // margin.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CheckBox button = new CheckBox(getActivity());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i == mAdapter.getCount() - 1) {
                layoutParam.leftMargin = 20;
                layoutParam.rightMargin = 20;
            } else {
                layoutParam.leftMargin = 20;
            }
            button.setLayoutParams(layoutParam);
            button.setBackgroundResource(R.drawable.btn_search_result_page_selector);
            button.setButtonDrawable(R.color.tran);
            button.setText(String.valueOf(i + 1));
            button.setTextColor(getResources().getColor(R.color.black));
            button.setGravity(Gravity.CENTER);
            button.setPadding(10, 10, 10, 10);
            button.setTag(i);
            button.setClickable(false);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CheckBox) view).setChecked(true);
                    // The tag holds the page index, which the pager is then moved to.
                    mSelectIndex = (Integer) view.getTag();
                    mViewPager.setCurrentItem(mSelectIndex);
                }
            });
            if (i == 0) {
                button.setChecked(true);
            }
            mLayoutPageIndex.addView(button, i);
        }
        // The first box becomes mCheckBox, so the first changeFocus has a previous box to uncheck.
        mCheckBox = (CheckBox) mLayoutPageIndex.getChildAt(0);
        mCheckBox.setChecked(true);


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeFocus(position);
                // Only pages still flagged true issue a request, with the current keyword and
                // sort; requestSuccess clears the flag so the page is not fetched again.
                if (mNeedRequestMap.get(position)) {
                    mAdapter.getFragment(position).queryCurrentPage(getKeyWord(), getSortFiled(), getSortType(), false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * For sales or price, picking a new field resets the direction to asc. The icon then reflects
     * the current direction before it is flipped. For example, from default, a click on sales sets
     * asc, shows the desc icon and flips to desc, so desc is sent. A second click shows the asc
     * icon and sends asc.
     */
    private void setSortTypeOnBtn(String sortFiled, boolean doSearch) {
        if (sortFiled.equals(SORT_FILED_SALES)) {
            if (!getSortFiled().equals(SORT_FILED_SALES)) {
                setSortType(SORT_TYPE_ASC);
            }
            if (getSortType().equals(SORT_TYPE_DESC)) {
                mImgSortSales.setImageResource(R.drawable.icon_search_sort_asc_white);
            } else {
                mImgSortSales.setImageResource(R.drawable.icon_search_sort_desc_white);
            }
            mBtnSortDefault.setBackgroundResource(R.color.tran);
            mBtnSortSales.setBackgroundResource(R.drawable.bg_search_sort_filed);
            mBtnSortPrice.setBackgroundResource(R.color.tran);
            mImgSortPrice.setImageResource(R.drawable.icon_search_sort_asc_gray);
            mTextSortDefault.setTextColor(getResources().getColor(R.color.font_title_black));
            mTextSortSales.setTextColor(getResources().getColor(R.color.white));
            mTextSortPrice.setTextColor(getResources().getColor(R.color.font_title_black));
            setSortType(getSortType().equals(SORT_TYPE_ASC) ? SORT_TYPE_DESC : SORT_TYPE_ASC);
        } else if (sortFiled.equals(SORT_FILED_PRICE)) {
            if (!getSortFiled().equals(SORT_FILED_PRICE)) {
                setSortType(SORT_TYPE_ASC);
            }
            if (getSortType().equals(SORT_TYPE_DESC)) {
                mImgSortPrice.setImageResource(R.drawable.icon_search_sort_asc_white);
            } else {
                mImgSortPrice.setImageResource(R.drawable.icon_search_sort_desc_white);
            }
            mBtnSortDefault.setBackgroundResource(R.color.tran);
            mBtnSortSales.setBackgroundResource(R.color.tran);
            mBtnSortPrice.setBackgroundResource(R.drawable.bg_search_sort_filed);
            mImgSortSales.setImageResource(R.drawable.icon_search_sort_asc_gray);
            mTextSortDefault.setTextColor(getResources().getColor(R.color.font_title_black));
            mTextSortSales.setTextColor(getResources().getColor(R.color.font_title_black));
            mTextSortPrice.setTextColor(getResources().getColor(R.color.white));
            setSortType(getSortType().equals(SORT_TYPE_ASC) ? SORT_TYPE_DESC : SORT_TYPE_ASC);
        } else {
            mBtnSortDefault.setBackgroundResource(R.drawable.bg_search_sort_filed);
            mBtnSortSales.setBackgroundResource(R.color.tran);
            mBtnSortPrice.setBackgroundResource(R.color.tran);
            mImgSortPrice.setImageResource(R.drawable.icon_search_sort_asc_gray);
            mImgSortSales.setImageResource(R.drawable.icon_search_sort_asc_gray);
            mTextSortDefault.setTextColor(getResources().getColor(R.color.white));
            mTextSortSales.setTextColor(getResources().getColor(R.color.font_title_black));
            mTextSortPrice.setTextColor(getResources().getColor(R.color.font_title_black));
            setSortType(SORT_TYPE_ASC);
        }
        // The field is stored only after the branches, because the sales and price branches
        // compare against the previous field.
        setSortFiled(sortFiled);

        LogUtil.d(TAG, "sortFiled : " + getSortFiled() + ", sortType : " + getSortType());
        // init passes false so that only the highlight and sort state are set, without a request.
        if (doSearch) {
            doSearch(getKeyWord(), false);
        }
    }


    /**
     * Does nothing unless the index matches a box in the strip. Otherwise it checks the new box,
     * unchecks the previous one, scrolls the strip and records the index.
     */
    private void changeFocus(int index) {
        if (!(mLayoutPageIndex.getChildAt(index) instanceof CheckBox)) {
            return;
        }
        CheckBox checkBox = (CheckBox) mLayoutPageIndex.getChildAt(index);
        checkBox.setChecked(true);
        if (mCheckBox != null) {
            mCheckBox.setChecked(false);
        }
        mCheckBox = checkBox;
        if (mSelectIndex < index) {
            // The strip moves a fixed 100 px in the direction of the page change, whatever the
            // width of the boxes.
            scrollView.smoothScrollBy(100, 0);
        } else {
            scrollView.smoothScrollBy(-100, 0);
        }
        mSelectIndex = index;
    }

    /**
     * Clears the page's flag so that selecting it again does not trigger another query.
     */
    public void requestSuccess(int pageIndex) {
        mNeedRequestMap.put(pageIndex, false);
    }


    public ArrayList<Product> getProducts() {
        return mProducts;
    }

    public void setProducts(ArrayList<Product> mProducts) {
        this.mProducts = mProducts;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    /**
     * Null until init runs setSortTypeOnBtn; the empty string means the default ordering.
     */
    public String getSortFiled() {
        return mSortFiled;
    }

    public void setSortFiled(String sortFiled) {
        this.mSortFiled = sortFiled;
    }

    public String getSortType() {
        // A null or empty direction falls back to asc, so a request always carries a sort_type.
        return TextUtil.isEmpty(mSortType) ? SORT_TYPE_ASC : mSortType;
    }

    public void setSortType(String sortType) {
        this.mSortType = sortType;
    }

    /**
     * Ignores taps while the loading bar is visible. Otherwise it copies the key into whichever
     * search field is visible and searches with fromFirst true.
     */
    class HistoryClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mLoadingBar.getVisibility() != View.VISIBLE) {
                String key = ((TextView) v).getText().toString();
                setKeyWord(key);
                if (mEdtKeyContent.getVisibility() == View.VISIBLE) {
                    mEdtKeyContent.setText(key);
                } else {
                    mEdtKeyTitle.setText(key);
                }
                doSearch(getKeyWord(), true);
            }
        }
    }

}
