/*
 * Keeps a tree of node ids in memory, with an expanded flag per node, and derives from it the flat
 * list of rows a list adapter shows. Every node sits both in its parent's ordered child list and
 * in a map from id to node: lookups go through the map, while order and depth come from the parent
 * links, and a null id reaches the hidden root. Each mutating call clears the cached visible list
 * and then notifies the registered observers, so readers rebuild the list lazily on their next
 * getVisibleList. Most public methods are synchronized on the manager.
 */
package com.ixleria.android.pad.timetable.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tree state kept in memory. Nodes are found by their id (equals/hashCode of T); a new node starts
 * expanded. The visible list is cached until the next change. Observers are not serialized.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static final long serialVersionUID = 1L;

    /**
     * A tree node whose level is its parent's level plus one, so top-level nodes get 0 below the
     * root's -1.
     */
    private static class Node<T> implements Serializable {
        private static final long serialVersionUID = 1L;
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<Node<T>>();
        /**
         * New nodes start expanded, so children added under them show at once; getNodeInfo reports
         * expanded only when children exist.
         */
        boolean expanded = true;

        Node(T id, Node<T> parent, int level) {
            this.id = id;
            this.parent = parent;
            this.level = level;
        }
    }

    /**
     * Hidden root with null id and level -1; it is never put in allNodes, and getNode(null)
     * returns it.
     */
    private final Node<T> root = new Node<T>(null, null, -1);
    private final Map<T, Node<T>> allNodes = new HashMap<T, Node<T>>();
    /**
     * Transient, so both are null after deserialization; the null checks in getVisibleList and
     * registerDataSetObserver rebuild them lazily.
     */
    private transient List<T> visibleCache;
    private transient Set<DataSetObserver> observers;

    /**
     * Resolves an id to its node, with null meaning the root; an unknown id throws
     * NodeNotInTreeException carrying the id as text.
     */
    private Node<T> getNode(T id) {
        Node<T> node = id == null ? root : allNodes.get(id);
        if (node == null) {
            throw new NodeNotInTreeException(String.valueOf(id));
        }
        return node;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> node = getNode(id);
        boolean withChildren = !node.children.isEmpty();
        return new TreeNodeInfo<T>(id, node.level, withChildren, withChildren && node.expanded);
    }

    @Override
    public synchronized T getParent(T id) {
        // A top-level node's parent is the root, whose id is null, so null comes back for
        // top-level nodes.
        return getNode(id).parent.id;
    }

    @Override
    public synchronized void addChild(T parent, T newChild) {
        Node<T> parentNode = getNode(parent);
        Node<T> node = new Node<T>(newChild, parentNode, parentNode.level + 1);
        // Appended last, so children keep their insertion order in the visible list.
        parentNode.children.add(node);
        allNodes.put(newChild, node);
        changed();
    }

    @Override
    public synchronized List<T> getVisibleList() {
        if (visibleCache == null) {
            List<T> list = new ArrayList<T>();
            // Pre-order walk from the root: each child is listed, then its own children if it is
            // expanded. Example: A expanded with B and C, and C collapsed with child D, gives [A,
            // B, C].
            addVisible(list, root);
            // Unmodifiable, so callers cannot edit the cache that later calls share.
            visibleCache = Collections.unmodifiableList(list);
        }
        return visibleCache;
    }

    private void addVisible(List<T> list, Node<T> node) {
        if (node.expanded) {
            for (Node<T> child : node.children) {
                list.add(child.id);
                addVisible(list, child);
            }
        }
    }

    @Override
    public int getVisibleCount() {
        // Not synchronized itself; the lock is taken inside getVisibleList.
        return getVisibleList().size();
    }

    @Override
    public synchronized T getNextVisible(T id) {
        Node<T> node = getNode(id);
        // An expanded node with children is followed by its first child.
        if (node.expanded && !node.children.isEmpty()) {
            return node.children.get(0).id;
        }
        // Otherwise the walk climbs through the ancestors and returns the first next sibling it
        // finds, or null past the last row.
        for (; node != root; node = node.parent) {
            Node<T> next = sibling(node, 1);
            if (next != null) {
                return next.id;
            }
        }
        return null;
    }

    @Override
    public synchronized T getPreviousSibling(T id) {
        Node<T> node = sibling(getNode(id), -1);
        return node == null ? null : node.id;
    }

    @Override
    public synchronized T getNextSibling(T id) {
        Node<T> node = sibling(getNode(id), 1);
        return node == null ? null : node.id;
    }

    private Node<T> sibling(Node<T> node, int offset) {
        if (node == root) {
            return null;
        }
        List<Node<T>> siblings = node.parent.children;
        // indexOf compares by identity, since Node has no equals, and scans the list; an offset of
        // -1 or 1 then picks the neighbour, or null at either end.
        int index = siblings.indexOf(node) + offset;
        return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        // Only this node's flag changes; children collapsed earlier stay collapsed, so only the
        // direct children reappear.
        getNode(id).expanded = true;
        changed();
    }

    @Override
    public synchronized void collapseChildren(T id) {
        Node<T> node = getNode(id);
        // The root keeps its flag, so top-level nodes stay visible after collapseChildren(null).
        if (node != root) {
            node.expanded = false;
        }
        // Every descendant is cleared too, so a later expandDirectChildren shows just one level.
        collapse(node.children);
        changed();
    }

    private void collapse(List<Node<T>> nodes) {
        for (Node<T> node : nodes) {
            node.expanded = false;
            collapse(node.children);
        }
    }

    @Override
    public synchronized void clear() {
        root.children.clear();
        allNodes.clear();
        changed();
    }

    @Override
    public void refresh() {
        changed();
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedHashSet<DataSetObserver>();
        }
        observers.add(observer);
    }

    private synchronized void changed() {
        visibleCache = null;
        if (observers != null) {
            // Iterates over a copy, so an observer that registers another observer during
            // onChanged does not break the loop.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onChanged();
            }
        }
    }
}
