package com.ixleria.android.pad.timetable.treeview;

/**
 * Exception indicating that the specified node is not in the tree structure.
 */
public class NodeNotInTreeException extends RuntimeException {
    /**
     * Fixed serial version for this RuntimeException subclass.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code NodeNotInTreeException} with the specified node id.
     *
     * @param id
     *            the id of the node not found in the tree
     */
    public NodeNotInTreeException(String id) {
        // The message embeds the id as given, so a null id shows as "null".
        super("The tree does not contain the node specified: " + id);
    }
}
