/*
 * Stand-in for Integration Server's IDataJSONCoder: IData to JSON text and back (Jackson's streaming API). Nested IData become objects
 * (keys in order, repeats kept), arrays and collections become arrays, numbers and booleans stay typed, other
 * values are written as their text. Decoded arrays are IData[] or String[] when all elements are, else Object[].
 */
package com.wm.util.coder;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class IDataJSONCoder {

    private static final JsonFactory JSON = new JsonFactory();

    public void encode(OutputStream out, IData data) throws IOException {
        out.write(encodeToString(data).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public String encodeToString(IData data) {
        StringWriter out = new StringWriter();
        try (JsonGenerator g = JSON.createGenerator(out)) {
            write(g, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toString();
    }

    /** The IData written as the JSON object in the text. */
    public IData decodeFromString(String json) throws IOException {
        try (JsonParser p = JSON.createParser(json)) {
            if (p.nextToken() != JsonToken.START_OBJECT) {
                throw new IOException("Bad JSON: expected a JSON object");
            }
            IData data = (IData) read(p);
            if (p.nextToken() != null) {
                throw new IOException("Bad JSON: expected end of input");
            }
            return data;
        }
    }

    private static void write(JsonGenerator g, Object v) throws IOException {
        if (v instanceof IDataCodable && !(v instanceof IData)) {
            v = ((IDataCodable) v).getIData();
        }
        if (v == null) {
            g.writeNull();
        } else if (v instanceof IData) {
            g.writeStartObject();
            IDataCursor c = ((IData) v).getCursor();
            for (boolean more = c.first(); more; more = c.next()) {
                g.writeFieldName(c.getKey());
                write(g, c.getValue());
            }
            c.destroy();
            g.writeEndObject();
        } else if (v instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                g.writeFieldName(String.valueOf(e.getKey()));
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (v.getClass().isArray() || v instanceof Collection) {
            Object[] items = v instanceof Collection ? ((Collection<?>) v).toArray() : null;
            int n = items != null ? items.length : Array.getLength(v);
            g.writeStartArray();
            for (int i = 0; i < n; i++) {
                write(g, items != null ? items[i] : Array.get(v, i));
            }
            g.writeEndArray();
        } else if (v instanceof Boolean) {
            g.writeBoolean((Boolean) v);
        } else if (v instanceof Number && Double.isFinite(((Number) v).doubleValue())) {
            g.writeNumber(v.toString());
        } else {
            g.writeString(v.toString());
        }
    }

    /** The value at the parser's current token: an object as IData, an array as a typed array, numbers as Integer/Long/BigInteger or Double. */
    private static Object read(JsonParser p) throws IOException {
        switch (p.currentToken()) {
            case START_OBJECT:
                IData data = IDataFactory.create();
                IDataCursor c = data.getCursor();
                while (p.nextToken() == JsonToken.FIELD_NAME) {
                    String key = p.currentName();
                    p.nextToken();
                    c.insertAfter(key, read(p));
                }
                c.destroy();
                return data;
            case START_ARRAY:
                List<Object> items = new ArrayList<>();
                while (p.nextToken() != JsonToken.END_ARRAY) {
                    items.add(read(p));
                }
                Class<?> type = items.isEmpty() ? Object.class : items.stream().allMatch(o -> o instanceof IData) ? IData.class
                        : items.stream().allMatch(o -> o instanceof String) ? String.class : Object.class;
                return items.toArray((Object[]) Array.newInstance(type, 0));
            case VALUE_STRING:
                return p.getText();
            case VALUE_NUMBER_INT:
                return p.getNumberValue();
            case VALUE_NUMBER_FLOAT:
                return p.getDoubleValue();
            case VALUE_TRUE:
            case VALUE_FALSE:
                return p.getBooleanValue();
            default: // VALUE_NULL
                return null;
        }
    }
}
