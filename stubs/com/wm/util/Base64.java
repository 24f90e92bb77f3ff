/*
 * Stand-in for Integration Server's Base64: encodes and decodes bytes with the JDK's Base64 (MIME lines on request).
 */
package com.wm.util;

public class Base64 {

    public static byte[] encode(byte[] data) {
        return encode(data, true);
    }

    /** @param lineBreaks break the output into 76-character lines */
    public static byte[] encode(byte[] data, boolean lineBreaks) {
        return (lineBreaks ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encode(data);
    }

    /** Decodes, ignoring line breaks and other characters outside the alphabet. */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
