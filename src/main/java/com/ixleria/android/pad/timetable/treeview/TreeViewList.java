package com.ixleria.android.pad.timetable.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the course tree (layout course_common). Its rows handle their own clicks through
 * AbstractTreeViewAdapterNew.handleItemClick.
 */
public class TreeViewList extends ListView {

    /**
     * Only the layout-inflation constructor exists, so this list is created from XML.
     */
    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
