package com.ixleria.android.pad.timetable.treeview;

/**
 * State of one node as the adapter draws it.
 */
public class TreeNodeInfo<T> {

    private final T id;
    /**
     * 0 for top-level nodes.
     */
    private final int level;
    private final boolean withChildren;
    /**
     * Fixed when built; it does not follow a later expand or collapse, so ask the manager again
     * after a change.
     */
    private final boolean expanded;

    public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.expanded = expanded;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isWithChildren() {
        return withChildren;
    }

    /**
     * True when the node has children and they are shown.
     */
    public boolean isExpanded() {
        return expanded;
    }
}
