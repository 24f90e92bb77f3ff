/*
 * Stand-in for Integration Server's ACLManager: the ACLs (browse/list, read, write, execute) set on namespace
 * folders and nodes, and the checks of the current user against them. An ACL names a group; a node without an
 * ACL of its own takes its nearest folder's; none, or "Default", lets everybody in; Administrators pass all.
 */
package com.wm.app.b2b.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACLManager {

    private static final Map<String, String> browse = new ConcurrentHashMap<>();
    private static final Map<String, String> read = new ConcurrentHashMap<>();
    private static final Map<String, String> write = new ConcurrentHashMap<>();
    private static final Map<String, String> execute = new ConcurrentHashMap<>();

    public static void setBrowseAclGroup(String name, String acl) {
        browse.put(name, acl);
    }

    public static void setReadAclGroup(String name, String acl) {
        read.put(name, acl);
    }

    public static void setWriteAclGroup(String name, String acl) {
        write.put(name, acl);
    }

    /** Sets the execute ACL. */
    public static void setAclGroup(String name, String acl) {
        execute.put(name, acl);
    }

    public static boolean browseAcl(String name) {
        return allowed(browse, name);
    }

    public static boolean writeAcl(String name) {
        return allowed(write, name);
    }

    static boolean executeAcl(String name) {
        return allowed(execute, name);
    }

    /** Finds the ACL of "a.b:c", else of "a.b", else of "a", and checks the current user (Administrator if none). */
    private static boolean allowed(Map<String, String> acls, String name) {
        String acl = null;
        for (String n = name; n != null && acl == null; ) {
            acl = acls.get(n);
            int cut = Math.max(n.lastIndexOf(':'), n.lastIndexOf('.'));
            n = cut > 0 ? n.substring(0, cut) : null;
        }
        if (acl == null || acl.equals("Default")) {
            return true;
        }
        User user = InvokeState.getCurrentUser();
        if (user == null) {
            user = UserManager.getUser(UserManager.ADMINISTRATOR);
        }
        return user.isMember("Administrators") || user.isMember(acl);
    }
}
