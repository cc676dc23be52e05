/*
 * Hosts a second-level category screen made of two child panes: frame_1 holds a sub-category list
 * when the category has children, and frame_2 holds a product list. The category arrives as a
 * serialized argument under "category". onActivityCreated fills both panes in one child
 * transaction, and later populateProductList calls swap only the product pane. mHandler lets other
 * code show or stop the progress bar, or show an error toast, by message id. The owning
 * FragmentAllCourse must be set through setParentFragment before the view is torn down, because
 * onDestroyView asks it to rebuild its title.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.bean.ProductCategory;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import roboguice.inject.InjectView;

/**
 * 显示该二级分类的fragment
 */
public class FragmentSecondParent extends FragmentBase {

    /**
     * 显示进度条
     */
    public static final int MSG_ID_SHOW_PROGRESS = 0;
    /**
     * 停止进度条
     */
    public static final int MSG_ID_STOP_PROGRESS = 1;
    /**
     * 显示错误信息
     */
    public static final int MSG_ID_SHOW_ERROR = 2;

    /**
     * Owner set by setParentFragment; onDestroyView dereferences it without a null check.
     */
    public FragmentAllCourse mParentFragment;

    @InjectView(R.id.google_now)
    SmoothProgressBar mProgressBar;

    /**
     * Back arrow view handed in through setTitleView.
     */
    public TextView mTvBack;

    /**
     * 消息接受器
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what picks the action. For MSG_ID_SHOW_ERROR the progress bar is stopped first,
            // and then msg.obj is shown as a toast.
            switch (msg.what) {
                case MSG_ID_SHOW_PROGRESS:
                    showProgress();
                    break;
                case MSG_ID_STOP_PROGRESS:
                    stopProgress();
                    break;
                case MSG_ID_SHOW_ERROR:
                    stopProgress();
                    // The error payload must be a String, or this cast throws ClassCastException.
                    String obj = (String) msg.obj;
                    ToastFactory.showToast(IxleriaApp.getInstance(), obj);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores the category under "category", the key onActivityCreated reads back. That method
     * casts the value to AllProductCategory.
     */
    public static FragmentSecondParent newInsatance(ProductCategory object) {
        FragmentSecondParent fragment = new FragmentSecondParent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", object);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FragmentSecondParent newInsatance(AllProductCategory object) {
        FragmentSecondParent fragment = new FragmentSecondParent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", object);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_category_parent, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults for a leaf category: its own id with list type 4. A parent category switches
        // these to its first sub-category's id and list type 3.
        String productCategoryId = "";
        int listType = 4;
        AllProductCategory productCategory = (AllProductCategory) getArguments().getSerializable("category");
        productCategoryId = productCategory.getId();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        if (productCategory.isParent()) {
            // A parent category gets the sub-category pane. Its subset list must hold at least one
            // entry, since index 0 is read next.
            ft.replace(R.id.frame_1, FragmentSecondCategory.newInstance(productCategory), FragmentSecondCategory.class.getName());
            // 默认显示第一个子分类的产品列表
            AllProductCategory category = (AllProductCategory) productCategory.getSubsetList().get(0);
            productCategoryId = category.getId();
            listType = 3;
        } else {
            // A leaf has no sub-categories, so the sub-category pane is hidden. getView is
            // non-null here because onCreateView has already returned the layout.
            getView().findViewById(R.id.frame_1).setVisibility(View.GONE);
        }
        // Both replaces sit in one transaction, so the two panes appear together on commit.
        ft.replace(R.id.frame_2, FragmentProductList.newInstance(productCategoryId, listType), FragmentProductList.class.getName());
        ft.commit();
    }

    /**
     * Swaps only the product pane and leaves the sub-category pane as it is. Replacing frame_2
     * under the same tag keeps one product list there.
     */
    public void populateProductList(String categoryId, int listType) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.replace(R.id.frame_2, FragmentProductList.newInstance(categoryId, listType), FragmentProductList.class.getName());
        ft.commit();
    }

    public void showProgress() {
        // The bar is injected with the view, so it can be null when a handler message arrives
        // before the view exists or after it is gone.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.progressiveStart();
        }
    }

    public void stopProgress() {
        if (mProgressBar != null) {
            mProgressBar.progressiveStop();
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tapping the given view pops one entry from the activity's support back stack, not from this
     * fragment's child manager.
     */
    public void setTitleView(TextView tv) {
        mTvBack = tv;
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按下返回箭头按钮，弹出返回栈
                getSherlockActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the owner to rebuild its title with false once this screen's view is gone. This
        // fails if setParentFragment was never called.
        mParentFragment.buildTitle(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setParentFragment(FragmentAllCourse fragment) {
        mParentFragment = fragment;
    }
}
