/*
 * Stand-in for Integration Server's StringDT: string transformations (HTML encoding).
 */
package com.wm.util.xform;

public class StringDT {

    /** Escapes the characters that are markup in HTML. */
    public static String HTMLEncode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
