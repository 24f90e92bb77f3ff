/*
 * Stand-in for Integration Server's IDataIndexCursor: here the same cursor as IDataCursor.
 */
package com.wm.data;

public interface IDataIndexCursor extends IDataCursor {
}
