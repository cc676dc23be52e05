/*
 * Adds setCanScroll as a second name for MyViewPager's setCanHorScroll; all of the touch gating
 * lives in MyViewPager.
 */
package com.ixleria.android.pad.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可关掉手指滑动翻页的 ViewPager，同 MyViewPager。
 */
public class CustomViewPager extends MyViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        setCanHorScroll(canScroll);
    }
}
