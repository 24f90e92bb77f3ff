/*
 * Stand-in for Integration Server's IDataJSONCoder: IData to JSON text and back. Nested IData become objects
 * (keys in order, repeats kept), arrays and collections become arrays, numbers and booleans stay typed, other
 * values are written as their text. Decoded arrays are IData[] or String[] when all elements are, else Object[].
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class IDataJSONCoder {

    public void encode(OutputStream out, IData data) throws IOException {
        out.write(encodeToString(data).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public String encodeToString(IData data) {
        StringBuilder sb = new StringBuilder();
        write(sb, data);
        return sb.toString();
    }

    /** The IData written as the JSON object in the text. */
    public IData decodeFromString(String json) throws IOException {
        Parser p = new Parser(json);
        p.skipSpace();
        if (p.peek() != '{') {
            throw p.error("a JSON object");
        }
        IData data = (IData) p.value();
        p.skipSpace();
        if (p.i < json.length()) {
            throw p.error("end of input");
        }
        return data;
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof IDataCodable && !(v instanceof IData)) {
            v = ((IDataCodable) v).getIData();
        }
        if (v == null) {
            sb.append("null");
        } else if (v instanceof IData) {
            sb.append('{');
            IDataCursor c = ((IData) v).getCursor();
            for (boolean more = c.first(); more; more = c.next()) {
                quote(sb, c.getKey());
                sb.append(':');
                write(sb, c.getValue());
                sb.append(c.hasMoreData() ? "," : "");
            }
            c.destroy();
            sb.append('}');
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v.getClass().isArray() || v instanceof Collection) {
            Object[] items = v instanceof Collection ? ((Collection<?>) v).toArray() : null;
            int n = items != null ? items.length : Array.getLength(v);
            sb.append('[');
            for (int i = 0; i < n; i++) {
                sb.append(i > 0 ? "," : "");
                write(sb, items != null ? items[i] : Array.get(v, i));
            }
            sb.append(']');
        } else if (v instanceof Boolean || v instanceof Number && Double.isFinite(((Number) v).doubleValue())) {
            sb.append(v);
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        sb.append('"');
    }

    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        IOException error(String expected) {
            return new IOException("Bad JSON at position " + i + ": expected " + expected);
        }

        void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        char peek() {
            return i < s.length() ? s.charAt(i) : '\0';
        }

        boolean accept(char ch) {
            skipSpace();
            if (peek() != ch) {
                return false;
            }
            i++;
            return true;
        }

        void expect(char ch) throws IOException {
            if (!accept(ch)) {
                throw error("'" + ch + "'");
            }
        }

        Object value() throws IOException {
            skipSpace();
            char ch = peek();
            if (ch == '{') {
                i++;
                IData data = IDataFactory.create();
                IDataCursor c = data.getCursor();
                if (accept('}')) {
                    return data;
                }
                do {
                    skipSpace();
                    String key = string();
                    expect(':');
                    c.insertAfter(key, value());
                } while (accept(','));
                expect('}');
                c.destroy();
                return data;
            }
            if (ch == '[') {
                i++;
                List<Object> items = new ArrayList<>();
                if (accept(']')) {
                    return new Object[0];
                }
                do {
                    items.add(value());
                } while (accept(','));
                expect(']');
                Class<?> type = items.stream().allMatch(o -> o instanceof IData) ? IData.class
                        : items.stream().allMatch(o -> o instanceof String) ? String.class : Object.class;
                return items.toArray((Object[]) Array.newInstance(type, 0));
            }
            if (ch == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            return number();
        }

        String string() throws IOException {
            if (peek() != '"') {
                throw error("a string");
            }
            StringBuilder sb = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '"') {
                    i++;
                    return sb.toString();
                }
                if (ch == '\\' && ++i < s.length()) {
                    ch = s.charAt(i);
                    switch (ch) {
                        case 'n': ch = '\n'; break;
                        case 'r': ch = '\r'; break;
                        case 't': ch = '\t'; break;
                        case 'b': ch = '\b'; break;
                        case 'f': ch = '\f'; break;
                        case 'u':
                            if (i + 5 > s.length()) {
                                throw error("4 hex digits");
                            }
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                            break;
                        default: // '"', '\\', '/'
                    }
                }
                sb.append(ch);
            }
            throw error("'\"'");
        }

        Number number() throws IOException {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String text = s.substring(start, i);
            try {
                if (text.matches("-?\\d+")) {
                    BigInteger n = new BigInteger(text);
                    return n.bitLength() < 32 ? (Number) n.intValue() : n.bitLength() < 64 ? (Number) n.longValue() : n;
                }
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
                i = start;
                throw error("a value");
            }
        }
    }
}
