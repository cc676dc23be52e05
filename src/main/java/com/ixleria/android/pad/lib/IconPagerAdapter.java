package com.ixleria.android.pad.lib;

/**
 * 给 IconPageIndicator 提供每页的图标。
 */
public interface IconPagerAdapter {

    /** 第 index 页的图标（可用 selector，当前页处于 selected 状态） */
    int getIconResId(int index);

    /** 图标个数 */
    int getIconCount();
}
