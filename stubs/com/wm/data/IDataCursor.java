/*
 * Stand-in for Integration Server's IDataCursor: a position in an IData that moves over its entries, reads,
 * changes, inserts and deletes them. A new cursor is unpositioned; inserting there appends at the end.
 */
package com.wm.data;

public interface IDataCursor {

    boolean first();

    boolean first(String key);

    boolean next();

    boolean next(String key);

    boolean last();

    boolean previous();

    /** True if an entry follows the current position (or, unpositioned, if there is any entry). */
    boolean hasMoreData();

    String getKey();

    Object getValue();

    void setValue(Object value);

    /** Inserts after the current entry and moves onto the new one. */
    void insertAfter(String key, Object value);

    /** Inserts before the current entry and moves onto the new one. */
    void insertBefore(String key, Object value);

    /** Deletes the current entry; the cursor is then on the entry that followed it, else on the new last one. */
    boolean delete();

    void destroy();

    IDataCursor getCursorClone();
}
