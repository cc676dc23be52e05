package com.ixleria.android.pad.timetable.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter showing the visible nodes of a TreeStateManager, one row per node, with row view types.
 * It redraws whenever the manager changes. A click on a row with children expands or collapses it;
 * a click on a row without children goes to onEndItemClick.
 */
public abstract class AbstractTreeViewAdapterNew<T> extends BaseAdapter {

    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    /** true: 缓存管理模式，false: 学习模式 */
    protected boolean is_manager_type;

    /**
     * The rows draw their own indentation, so numberOfLevels is not needed here.
     */
    public AbstractTreeViewAdapterNew(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        // Every manager change (add, expand, collapse, clear, refresh) redraws the list. The
        // manager offers no unregister, so this observer stays as long as the manager lives.
        treeStateManager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    protected Activity getActivity() {
        return activity;
    }

    protected TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    public void setIs_manager_type(boolean is_manager_type) {
        this.is_manager_type = is_manager_type;
    }

    public void refresh() {
        treeStateManager.refresh();
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        // position indexes the cached visible list; a position at or past getVisibleCount throws.
        return treeStateManager.getVisibleList().get(position);
    }

    @SuppressWarnings("unchecked")
    public TreeNodeInfo<T> getTreeNodeInfo(int position) {
        // The cast holds because the visible list holds node ids of type T.
        return treeStateManager.getNodeInfo((T) getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> nodeInfo = getTreeNodeInfo(position);
        // A reused row is rebound with getItemViewType(position). BaseAdapter reports a single
        // type 0 unless a subclass overrides getViewTypeCount and getItemViewType.
        View view = convertView == null ? getNewChildView(nodeInfo, position)
                : updateView(convertView, nodeInfo, getItemViewType(position), position);
        // Set on every bind, so a reused row never keeps the previous node's background; null
        // removes it.
        view.setBackgroundDrawable(getBackgroundDrawable(nodeInfo));
        return view;
    }

    @SuppressWarnings("unchecked")
    public void handleItemClick(View view, Object id) {
        T nodeId = (T) id;
        // An id not in the tree throws NodeNotInTreeException here.
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(nodeId);
        if (!info.isWithChildren()) {
            onEndItemClick(info);
        } else if (info.isExpanded()) {
            treeStateManager.collapseChildren(nodeId);
        } else {
            treeStateManager.expandDirectChildren(nodeId);
        }
    }

    /**
     * A new row for the node at position.
     */
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo, int position);

    /**
     * Binds a reused row of the given view type to the node.
     */
    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo, int type, int position);

    /**
     * Background of the row, null for none.
     */
    public abstract Drawable getBackgroundDrawable(TreeNodeInfo<T> treeNodeInfo);

    /**
     * Click on a row without children.
     */
    public abstract void onEndItemClick(TreeNodeInfo<T> treeNodeInfo);
}
