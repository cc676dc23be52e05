/*
 * Single-method callback that hands an AD item to its onClick handler.
 */
package com.ixleria.android.pad.ui.allcourse;

import com.ixleria.android.pad.bean.AD;

public interface BannerClickListener {
    void onClick(AD item);
}
