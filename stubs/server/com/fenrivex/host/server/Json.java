/*
 * Parses JSON by recursive descent over one string with a single cursor, pos, which the reader
 * methods move past what they consume. parse reads one value, skips trailing whitespace, and
 * throws IllegalArgumentException unless the cursor then sits at the end. Objects become
 * LinkedHashMaps, so key order is kept, and numbers become BigDecimal. write walks such values
 * recursively, prints BigDecimal in plain notation, and escapes quotes, backslashes and control
 * characters in strings.
 */
package com.fenrivex.host.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the kiosk server stand-in ({@link KioskServer}): reads the fixtures' JSON into maps, lists,
 * strings, numbers, booleans and null, and writes such values back as JSON text.
 */
final class Json {
    private final String text;
    private int pos;

    private Json(String text) {
        this.text = text;
    }

    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        json.space();
        if (json.pos != text.length()) throw json.error();
        return value;
    }

    private Object value() {
        space();
        char c = pos < text.length() ? text.charAt(pos) : 0;
        if (c == '{') return object();
        if (c == '[') return array();
        if (c == '"') return string();
        if (text.startsWith("true", pos)) return word("true", Boolean.TRUE);
        if (text.startsWith("false", pos)) return word("false", Boolean.FALSE);
        if (text.startsWith("null", pos)) return word("null", null);
        int start = pos;
        while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) pos++;
        if (start == pos) throw error();
        return new BigDecimal(text.substring(start, pos));
    }

    private Object word(String word, Object value) {
        pos += word.length();
        return value;
    }

    private Map<String, Object> object() {
        Map<String, Object> map = new LinkedHashMap<>();
        pos++;
        space();
        if (text.charAt(pos) == '}') {
            pos++;
            return map;
        }
        do {
            space();
            String key = string();
            space();
            expect(':');
            map.put(key, value());
            space();
        } while (text.charAt(pos++) == ',');
        if (text.charAt(pos - 1) != '}') throw error();
        return map;
    }

    private List<Object> array() {
        List<Object> list = new ArrayList<>();
        pos++;
        space();
        if (text.charAt(pos) == ']') {
            pos++;
            return list;
        }
        do {
            list.add(value());
            space();
        } while (text.charAt(pos++) == ',');
        if (text.charAt(pos - 1) != ']') throw error();
        return list;
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
            if (c == '\\') {
                c = text.charAt(pos++);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'u': c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16); pos += 4; break;
                    default: break;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private void expect(char c) {
        if (text.charAt(pos++) != c) throw error();
    }

    private void space() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("Bad JSON at offset " + pos);
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(comma);
                write(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                out.append(comma);
                write(item, out);
                comma = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        } else if (value instanceof BigDecimal) {
            out.append(((BigDecimal) value).toPlainString());
        } else {
            out.append(value);
        }
    }
}
