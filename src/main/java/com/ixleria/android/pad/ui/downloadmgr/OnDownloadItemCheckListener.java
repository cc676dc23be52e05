/*
 * Callback that receives the position of a checked download item.
 */
package com.ixleria.android.pad.ui.downloadmgr;

public interface OnDownloadItemCheckListener {
    void onCheck(int position);
}
