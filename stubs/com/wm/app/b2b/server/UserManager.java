/*
 * Stand-in for Integration Server's UserManager: the users of this server. There is no user store: "Administrator"
 * (in the Administrators and Developers groups) always exists, and any other name asked for becomes a user in the
 * Everybody group.
 */
package com.wm.app.b2b.server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserManager {

    static final String ADMINISTRATOR = "Administrator";
    private static final Map<String, User> users = new ConcurrentHashMap<>();

    static {
        users.put(ADMINISTRATOR, new User(ADMINISTRATOR, Set.of("Administrators", "Developers", "Everybody")));
    }

    public static User getUser(String name) {
        return name == null ? null : users.computeIfAbsent(name, n -> new User(n, Set.of("Everybody")));
    }
}
