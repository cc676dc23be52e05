/*
 * Callback through which the menu reports the selected item's id.
 */
package com.ixleria.android.pad.ui.main;

public interface TabListener {
    public void onItemSelected(int id);
}
