/*
 * Stand-in for Integration Server's WmSecureString: holds a secret as characters, given back by toString().
 */
package com.wm.util.security;

public class WmSecureString {

    private final char[] value;

    public WmSecureString(String value) {
        this.value = value == null ? new char[0] : value.toCharArray();
    }

    @Override
    public String toString() {
        return new String(value);
    }
}
