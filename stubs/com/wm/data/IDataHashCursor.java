/*
 * Stand-in for Integration Server's IDataHashCursor: here the same cursor as IDataCursor.
 */
package com.wm.data;

public interface IDataHashCursor extends IDataCursor {
}
