/*
 * Stand-in for Integration Server's IDataSharedCursor: here the same cursor as IDataCursor.
 */
package com.wm.data;

public interface IDataSharedCursor extends IDataCursor {
}
