/*
 * Stand-in for Integration Server's IData: an ordered list of key/value pairs (keys may repeat), read and
 * changed through cursors. The concrete one is ListIData.
 */
package com.wm.data;

public interface IData {

    IDataCursor getCursor();

    IDataHashCursor getHashCursor();

    IDataIndexCursor getIndexCursor();

    IDataTreeCursor getTreeCursor();

    IDataSharedCursor getSharedCursor();
}
