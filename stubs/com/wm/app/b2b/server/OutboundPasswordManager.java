/*
 * Stand-in for Integration Server's OutboundPasswordManager: keeps passwords by handle (and package) in
 * <serverDir>/config/passman.cnf, so that a later start finds them; the file holds them Base64-encoded, not encrypted.
 */
package com.wm.app.b2b.server;

import com.wm.passman.PasswordManagerException;
import com.wm.util.security.WmSecureString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * Unlike Integration Server, which encrypts outbound passwords under its master password, this
 * stub has no master password and only Base64-encodes each password in a plain properties file.
 */
public class OutboundPasswordManager {

    private static String key(String pkg, String handle) {
        return (pkg == null ? "" : pkg) + "/" + handle;
    }

    private static File file() {
        return new File(new File(Server.getServerDir(), "config"), "passman.cnf");
    }

    private static Properties load() throws PasswordManagerException {
        Properties p = new Properties();
        File f = file();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new PasswordManagerException(e.getMessage(), e);
            }
        }
        return p;
    }

    private static void save(Properties p) throws PasswordManagerException {
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            p.store(out, "passwords by package/handle");
        } catch (IOException e) {
            throw new PasswordManagerException(e.getMessage(), e);
        }
    }

    public static void storePassword(String handle, WmSecureString password) throws PasswordManagerException {
        storePassword(null, handle, password);
    }

    public static synchronized void storePassword(String pkg, String handle, WmSecureString password) throws PasswordManagerException {
        Properties p = load();
        p.setProperty(key(pkg, handle), Base64.getEncoder().encodeToString(password.toString().getBytes(StandardCharsets.UTF_8)));
        save(p);
    }

    /** @return the password, or null if the handle has none */
    public static WmSecureString retrievePassword(String handle) throws PasswordManagerException {
        return retrievePassword(null, handle);
    }

    public static synchronized WmSecureString retrievePassword(String pkg, String handle) throws PasswordManagerException {
        String v = load().getProperty(key(pkg, handle));
        return v == null ? null : new WmSecureString(new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8));
    }

    /** @return true if the handle had a password */
    public static boolean removePassword(String handle) throws PasswordManagerException {
        return removePassword(null, handle);
    }

    public static synchronized boolean removePassword(String pkg, String handle) throws PasswordManagerException {
        Properties p = load();
        if (p.remove(key(pkg, handle)) == null) return false;
        save(p);
        return true;
    }
}
