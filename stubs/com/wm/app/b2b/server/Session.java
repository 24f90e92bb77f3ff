/*
 * Stand-in for Integration Server's Session: a caller's session: its id, name, user, locale and the values
 * services keep in it between calls.
 */
package com.wm.app.b2b.server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Session {

    private final String id = UUID.randomUUID().toString().replace("-", "");
    private final String name;
    private final User user;
    private final Map<String, Object> values = new HashMap<>();

    /** A session of the current user (Administrator if there is none). */
    public Session(String name) {
        User current = InvokeState.getCurrentUser();
        this.name = name;
        this.user = current != null ? current : UserManager.getUser(UserManager.ADMINISTRATOR);
    }

    public String getSessionID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public User getUser() {
        return user;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void setValue(String key, Object value) {
        values.put(key, value);
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized Object remove(String key) {
        return values.remove(key);
    }
}
