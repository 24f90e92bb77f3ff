/*
 * Stand-in for Integration Server's IDataBinCoder: a byte form of an IData (Java serialization of its entries).
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class IDataBinCoder {

    /** Writes the IData; every value in it must be Serializable. */
    public void encode(OutputStream out, IData data) throws IOException, InvalidDatatypeException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        try {
            oos.writeObject(data instanceof Serializable ? data : IDataUtil.clone(data));
        } catch (NotSerializableException e) {
            throw new InvalidDatatypeException("Cannot encode a value of type " + e.getMessage());
        }
        oos.flush();
    }

    public IData decode(InputStream in) throws IOException, InvalidDatatypeException {
        try {
            Object o = new ObjectInputStream(in).readObject();
            if (o instanceof IData) {
                return (IData) o;
            }
            throw new InvalidDatatypeException("Not an encoded IData: " + o);
        } catch (ClassNotFoundException e) {
            throw new InvalidDatatypeException("Unknown type in encoded IData: " + e.getMessage());
        }
    }
}
