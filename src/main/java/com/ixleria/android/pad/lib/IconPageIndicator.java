/*
 * Lays out one ImageView per page icon in a centred horizontal row, taking the icons from the
 * pager's adapter when that adapter implements IconPagerAdapter. setCurrentItem moves the
 * ViewPager and marks only the matching icon as selected. setViewPager must run first because
 * setCurrentItem uses the stored pager.
 */
package com.ixleria.android.pad.lib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPager 的图标指示：每页一个图标（取自 IconPagerAdapter），当前页的图标为 selected。
 * 翻页时由使用者调用 setCurrentItem。
 */
public class IconPageIndicator extends LinearLayout {

    private ViewPager mViewPager;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        mViewPager = view;
        // Removing the old icons first means a second call replaces them instead of adding a
        // second set.
        removeAllViews();
        PagerAdapter adapter = view.getAdapter();
        // With any other adapter no icons are added, but the pager is still moved to
        // initialPosition.
        if (adapter instanceof IconPagerAdapter) {
            IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
            // 4dp converted to pixels, e.g. 8px on each side at density 2.
            int padding = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < iconAdapter.getIconCount(); i++) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(iconAdapter.getIconResId(i));
                icon.setPadding(padding, 0, padding, 0);
                addView(icon);
            }
        }
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < getChildCount(); i++) {
            // An item outside 0..childCount-1 leaves every icon unselected.
            getChildAt(i).setSelected(i == item);
        }
    }
}
