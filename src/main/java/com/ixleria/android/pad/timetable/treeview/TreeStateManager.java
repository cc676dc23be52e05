package com.ixleria.android.pad.timetable.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the tree of node ids and which nodes are expanded. A null id stands for the invisible root
 * above the top-level nodes. Every change is reported to the registered observers.
 */
public interface TreeStateManager<T> extends Serializable {

    /**
     * @throws NodeNotInTreeException when the id is not in the tree
     */
    TreeNodeInfo<T> getNodeInfo(T id);

    /**
     * Parent of the node, null for a top-level node.
     */
    T getParent(T id);

    /**
     * Appends the node as the last child of parent (null: a new top-level node).
     */
    void addChild(T parent, T newChild);

    /**
     * Nodes shown in the list, in tree order: top-level nodes and the children of expanded nodes.
     */
    List<T> getVisibleList();

    /**
     * Row count of the adapter; equals the size of getVisibleList.
     */
    int getVisibleCount();

    /**
     * The row following this visible node, null for the last row.
     */
    T getNextVisible(T id);

    /**
     * null when the node has no sibling before it.
     */
    T getPreviousSibling(T id);

    T getNextSibling(T id);

    /**
     * Shows the direct children; their own children stay as they were.
     */
    void expandDirectChildren(T id);

    /**
     * Hides all descendants of the node; null collapses the whole tree to its top-level nodes.
     */
    void collapseChildren(T id);

    /**
     * Removes every node and tells the observers.
     */
    void clear();

    /**
     * Tells the observers to redraw.
     */
    void refresh();

    /**
     * Registered observers get onChanged after every change and on refresh.
     */
    void registerDataSetObserver(DataSetObserver observer);
}
