/*
 * Stand-in for Integration Server's MessageHistoryJDBCHandler: the history of published message uuids, kept in memory, for duplicate detection.
 */
package com.wm.app.b2b.server.indoubtresolver.jdbc;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageHistoryJDBCHandler {
	/** Longest uuid the history holds. */
	public static final int UUID_COLUMN_SIZE = 96;
	private static final int MAX_HISTORY = 10000;

	private static final Map<String, Long> history = new LinkedHashMap<String, Long>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
			return size() > MAX_HISTORY;
		}
	};

	/** Records uuid; false if it is already in the history (a duplicate). */
	public static synchronized boolean record(String uuid) {
		if (uuid.length() > UUID_COLUMN_SIZE)
			throw new IllegalArgumentException("uuid longer than " + UUID_COLUMN_SIZE + " characters: " + uuid);
		return history.putIfAbsent(uuid, System.currentTimeMillis()) == null;
	}
}
