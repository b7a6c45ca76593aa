// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): shared value conversion and N1QL-style comparison.
package com.couchbase.lite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Values {
    private Values() {}

    private static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Turns any accepted value into the stored form: maps, lists, strings, numbers, booleans, blobs. */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object v) {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Blob) return v;
        if (v instanceof Date) return iso().format((Date) v);
        if (v instanceof Dictionary) return toPlain(((Dictionary) v).data);
        if (v instanceof Array) return toPlain(((Array) v).data);
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), toPlain(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) l.add(toPlain(o));
            return l;
        }
        if (v instanceof Object[]) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Object[]) v) l.add(toPlain(o));
            return l;
        }
        if (v instanceof Enum) return ((Enum<?>) v).name();
        throw new IllegalArgumentException("Unsupported value type " + v.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> plainMap(Map<String, ?> m) {
        return m == null ? new LinkedHashMap<>() : (Map<String, Object>) toPlain(m);
    }

    /** Wraps nested maps and lists as Dictionary/Array (mutable ones share the stored value). */
    @SuppressWarnings("unchecked")
    static Object wrap(Object v, boolean mutable) {
        if (v instanceof Map) return mutable ? new MutableDictionary((Map<String, Object>) v, true) : new Dictionary((Map<String, Object>) v);
        if (v instanceof List) return mutable ? new MutableArray((List<Object>) v, true) : new Array((List<Object>) v);
        return v;
    }

    static String asString(Object v) { return v instanceof String ? (String) v : null; }
    static Number asNumber(Object v) { return v instanceof Number ? (Number) v : v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : null; }
    static int asInt(Object v) { Number n = asNumber(v); return n == null ? 0 : n.intValue(); }
    static long asLong(Object v) { Number n = asNumber(v); return n == null ? 0L : n.longValue(); }
    static float asFloat(Object v) { Number n = asNumber(v); return n == null ? 0f : n.floatValue(); }
    static double asDouble(Object v) { Number n = asNumber(v); return n == null ? 0d : n.doubleValue(); }
    static boolean asBoolean(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        return v != null;
    }
    static Blob asBlob(Object v) { return v instanceof Blob ? (Blob) v : null; }
    static Date asDate(Object v) {
        if (v instanceof Date) return (Date) v;
        if (!(v instanceof String)) return null;
        String s = (String) v;
        for (String p : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try { return f.parse(s); } catch (ParseException ignored) { }
        }
        return null;
    }

    /** Plain (unwrapped) deep copy for toMap()/toList(). */
    static Object unwrapCopy(Object v) {
        if (v instanceof Map || v instanceof List) return toPlain(v);
        return v;
    }

    private static int rank(Object v) {
        if (v == null || v == Missing.VALUE) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        if (v instanceof List) return 4;
        if (v instanceof Map) return 5;
        return 6;
    }

    /** Collation order: missing/null, booleans, numbers, strings, arrays, objects. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2: return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ((String) a).compareTo((String) b);
            case 4: {
                List<Object> la = (List<Object>) a, lb = (List<Object>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            case 5: return Integer.compare(a.hashCode(), b.hashCode());
            default: return 0;
        }
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null || a == Missing.VALUE || b == Missing.VALUE) return false;
        if (rank(a) != rank(b)) return false;
        if (a instanceof Map || a instanceof Blob) return a.equals(b);
        return compare(a, b) == 0;
    }

    /** Marker for a property that a document does not have. */
    enum Missing { VALUE }
}
