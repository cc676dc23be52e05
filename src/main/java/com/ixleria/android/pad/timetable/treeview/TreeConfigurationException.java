package com.ixleria.android.pad.timetable.treeview;

/**
 * An exception indicating a misconfigured tree structure.
 */
public class TreeConfigurationException extends RuntimeException {
    /**
     * Fixed serial version for this RuntimeException subclass.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code TreeConfigurationException} with the specified message.
     *
     * @param detailMessage
     *            the detail message of the exception
     */
    public TreeConfigurationException(String detailMessage) {
        // Unchecked, so callers need not declare it.
        super(detailMessage);
    }
}
