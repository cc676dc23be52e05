/*
 * Puts ViewPager's touch handling behind a single flag that callers can switch at any time.
 */
package com.ixleria.android.pad.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉手指左右滑动的 ViewPager（关掉后只能用 setCurrentItem 翻页）。
 */
public class MyViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager behaves like a plain ViewPager until it is told otherwise.
     */
    private boolean mCanHorScroll = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanHorScroll(boolean canHorScroll) {
        mCanHorScroll = canHorScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, returning false here stops the pager from taking touches away from
        // its children, and the onTouchEvent override ignores any drags that still reach it.
        return mCanHorScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanHorScroll && super.onTouchEvent(ev);
    }
}
