/*
 * Stand-in for Integration Server's OutboundPasswordManager: keeps passwords by handle (and package), in memory.
 */
package com.wm.app.b2b.server;

import com.wm.passman.PasswordManagerException;
import com.wm.util.security.WmSecureString;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OutboundPasswordManager {

    private static final Map<String, WmSecureString> passwords = new ConcurrentHashMap<>();

    private static String key(String pkg, String handle) {
        return (pkg == null ? "" : pkg) + "/" + handle;
    }

    public static void storePassword(String handle, WmSecureString password) throws PasswordManagerException {
        storePassword(null, handle, password);
    }

    public static void storePassword(String pkg, String handle, WmSecureString password) throws PasswordManagerException {
        passwords.put(key(pkg, handle), password);
    }

    /** @return the password, or null if the handle has none */
    public static WmSecureString retrievePassword(String handle) throws PasswordManagerException {
        return retrievePassword(null, handle);
    }

    public static WmSecureString retrievePassword(String pkg, String handle) throws PasswordManagerException {
        return passwords.get(key(pkg, handle));
    }

    /** @return true if the handle had a password */
    public static boolean removePassword(String handle) throws PasswordManagerException {
        return removePassword(null, handle);
    }

    public static boolean removePassword(String pkg, String handle) throws PasswordManagerException {
        return passwords.remove(key(pkg, handle)) != null;
    }
}
