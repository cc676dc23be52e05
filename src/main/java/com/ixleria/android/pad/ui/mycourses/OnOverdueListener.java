/*
 * Callback that hands a list of overdue purchases to a screen.
 */
package com.ixleria.android.pad.ui.mycourses;

import com.ixleria.android.pad.bean.Bought;

import java.util.List;

public interface OnOverdueListener {
    public void onOverdues(List<Bought> mOverdueList);
}
