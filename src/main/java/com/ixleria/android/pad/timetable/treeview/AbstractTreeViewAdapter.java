package com.ixleria.android.pad.timetable.treeview;

import android.app.Activity;
import android.view.View;

/**
 * The same adapter with one row view type: rows are made and rebound without position or type.
 */
public abstract class AbstractTreeViewAdapter<T> extends AbstractTreeViewAdapterNew<T> {

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        super(activity, treeStateManager, numberOfLevels);
    }

    /**
     * Called for every new row; the position passed by the base class is dropped.
     */
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    @Override
    public View getNewChildView(TreeNodeInfo<T> treeNodeInfo, int position) {
        return getNewChildView(treeNodeInfo);
    }

    @Override
    public View updateView(View view, TreeNodeInfo<T> treeNodeInfo, int type, int position) {
        return updateView(view, treeNodeInfo);
    }
}
