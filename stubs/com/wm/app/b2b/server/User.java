/*
 * Stand-in for Integration Server's User: a named user and the groups it belongs to.
 */
package com.wm.app.b2b.server;

import java.util.Set;

public class User {

    private final String name;
    private final Set<String> groups;

    User(String name, Set<String> groups) {
        this.name = name;
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    boolean isMember(String group) {
        return groups.contains(group);
    }

    @Override
    public String toString() {
        return name;
    }
}
