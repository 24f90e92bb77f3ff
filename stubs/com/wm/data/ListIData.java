/*
 * Stand-in for Integration Server's in-memory IData: an ordered list of {key, value} entries (keys may repeat)
 * and one cursor kind that moves over it.
 */
package com.wm.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ListIData implements IData, Serializable {

    private static final long serialVersionUID = 1L;

    /** The entries, each {String key, Object value}; shared with a view made by {@link #ListIData(ListIData)}. */
    final List<Object[]> entries;

    public ListIData() {
        entries = new ArrayList<>();
    }

    /** A second IData over the same entries. */
    protected ListIData(ListIData shared) {
        entries = shared.entries;
    }

    public IDataCursor getCursor() {
        return new Cursor(-1);
    }

    public IDataHashCursor getHashCursor() {
        return new Cursor(-1);
    }

    public IDataIndexCursor getIndexCursor() {
        return new Cursor(-1);
    }

    public IDataTreeCursor getTreeCursor() {
        return new Cursor(-1);
    }

    public IDataSharedCursor getSharedCursor() {
        return new Cursor(-1);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Object[] e : entries) {
            Object v = e[1];
            sb.append(sb.length() > 1 ? ", " : "").append(e[0]).append('=')
                    .append(v instanceof Object[] ? Arrays.deepToString((Object[]) v) : v);
        }
        return sb.append('}').toString();
    }

    private final class Cursor implements IDataHashCursor, IDataIndexCursor, IDataTreeCursor, IDataSharedCursor, Serializable {

        private static final long serialVersionUID = 1L;

        /** Index of the current entry; -1 when unpositioned. */
        private int pos;

        Cursor(int pos) {
            this.pos = pos;
        }

        private boolean moveTo(int i) {
            if (i < 0 || i >= entries.size()) {
                return false;
            }
            pos = i;
            return true;
        }

        private int find(String key, int from) {
            for (int i = Math.max(from, 0); i < entries.size(); i++) {
                if (Objects.equals(key, entries.get(i)[0])) {
                    return i;
                }
            }
            return -1;
        }

        private Object[] current() {
            return pos >= 0 && pos < entries.size() ? entries.get(pos) : null;
        }

        public boolean first() {
            return moveTo(0);
        }

        public boolean first(String key) {
            return moveTo(find(key, 0));
        }

        public boolean next() {
            return moveTo(pos + 1);
        }

        public boolean next(String key) {
            return moveTo(find(key, pos + 1));
        }

        public boolean last() {
            return moveTo(entries.size() - 1);
        }

        public boolean previous() {
            return pos > 0 && moveTo(pos - 1);
        }

        public boolean hasMoreData() {
            return pos + 1 < entries.size();
        }

        public String getKey() {
            Object[] e = current();
            return e == null ? null : (String) e[0];
        }

        public Object getValue() {
            Object[] e = current();
            return e == null ? null : e[1];
        }

        public void setValue(Object value) {
            Object[] e = current();
            if (e != null) {
                e[1] = value;
            }
        }

        public void insertAfter(String key, Object value) {
            insertAt(current() == null ? entries.size() : pos + 1, key, value);
        }

        public void insertBefore(String key, Object value) {
            insertAt(current() == null ? entries.size() : pos, key, value);
        }

        private void insertAt(int i, String key, Object value) {
            entries.add(i, new Object[] {key, value});
            pos = i;
        }

        public boolean delete() {
            if (current() == null) {
                return false;
            }
            entries.remove(pos);
            pos = Math.min(pos, entries.size() - 1);
            return true;
        }

        public void destroy() {
            pos = -1;
        }

        public IDataCursor getCursorClone() {
            return new Cursor(pos);
        }
    }
}
