/*
 * List adapter for grids split into sections, giving the header count, the items under each
 * header, and header views.
 */
package com.ixleria.android.support.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    public int getNumHeaders();

    public int getCountForHeader(int header);

    public View getHeaderView(int position, View convertView, ViewGroup parent);
}
