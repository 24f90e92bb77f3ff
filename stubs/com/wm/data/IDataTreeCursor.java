/*
 * Stand-in for Integration Server's IDataTreeCursor: here the same cursor as IDataCursor.
 */
package com.wm.data;

public interface IDataTreeCursor extends IDataCursor {
}
