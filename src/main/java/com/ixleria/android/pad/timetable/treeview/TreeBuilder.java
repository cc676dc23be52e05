package com.ixleria.android.pad.timetable.treeview;

/**
 * Fills a TreeStateManager from nodes given in tree order with their levels: a node one level
 * deeper than the one before is its child, otherwise it hangs under the nearest ancestor one level
 * up.
 */
public class TreeBuilder<T> {

    private final TreeStateManager<T> manager;
    private T lastAddedId;
    /**
     * -1 means nothing was added yet, so the first node must have level 0 and lands under the
     * root.
     */
    private int lastLevel = -1;

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /**
     * @throws TreeConfigurationException when level is more than one deeper than the node before
     */
    public synchronized void sequentiallyAddNextNode(T id, int level) {
        if (level < 0 || level > lastLevel + 1) {
            throw new TreeConfigurationException("Node " + id + " has level " + level
                    + " after a node of level " + lastLevel);
        }
        T parent = lastAddedId;
        // Climbs lastLevel - level + 1 parents. After a level-2 node, a level-1 node climbs two
        // steps and hangs under the level-0 ancestor; a level-3 node climbs none.
        for (int l = lastLevel; l >= level; l--) {
            parent = manager.getParent(parent);
        }
        manager.addChild(parent, id);
        lastAddedId = id;
        lastLevel = level;
    }
}
