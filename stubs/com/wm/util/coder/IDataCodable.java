/*
 * Stand-in for Integration Server's IDataCodable: an object that gives its state as an IData and takes it back.
 */
package com.wm.util.coder;

import com.wm.data.IData;

public interface IDataCodable {

    IData getIData();

    void setIData(IData data);
}
