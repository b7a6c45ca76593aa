// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): one row of a query, by column index or name.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Result implements Iterable<String> {
    private final List<String> keys;
    private final List<Object> values;

    Result(List<String> keys, List<Object> values) { this.keys = keys; this.values = values; }

    private Object at(int i) { return i >= 0 && i < values.size() ? values.get(i) : null; }
    private Object of(String key) { return at(keys.indexOf(key)); }

    public int count() { return values.size(); }
    public Object getValue(int index) { return Values.wrap(at(index), false); }
    public String getString(int index) { return Values.asString(at(index)); }
    public Number getNumber(int index) { return Values.asNumber(at(index)); }
    public int getInt(int index) { return Values.asInt(at(index)); }
    public long getLong(int index) { return Values.asLong(at(index)); }
    public float getFloat(int index) { return Values.asFloat(at(index)); }
    public double getDouble(int index) { return Values.asDouble(at(index)); }
    public boolean getBoolean(int index) { return Values.asBoolean(at(index)); }
    public Blob getBlob(int index) { return Values.asBlob(at(index)); }
    public Date getDate(int index) { return Values.asDate(at(index)); }
    public Array getArray(int index) { Object v = getValue(index); return v instanceof Array ? (Array) v : null; }
    public Dictionary getDictionary(int index) { Object v = getValue(index); return v instanceof Dictionary ? (Dictionary) v : null; }
    @SuppressWarnings("unchecked")
    public List<Object> toList() { return (List<Object>) Values.toPlain(values); }

    public List<String> getKeys() { return new ArrayList<>(keys); }
    public boolean contains(String key) { return keys.contains(key) && of(key) != null; }
    public Object getValue(String key) { return Values.wrap(of(key), false); }
    public String getString(String key) { return Values.asString(of(key)); }
    public Number getNumber(String key) { return Values.asNumber(of(key)); }
    public int getInt(String key) { return Values.asInt(of(key)); }
    public long getLong(String key) { return Values.asLong(of(key)); }
    public float getFloat(String key) { return Values.asFloat(of(key)); }
    public double getDouble(String key) { return Values.asDouble(of(key)); }
    public boolean getBoolean(String key) { return Values.asBoolean(of(key)); }
    public Blob getBlob(String key) { return Values.asBlob(of(key)); }
    public Date getDate(String key) { return Values.asDate(of(key)); }
    public Array getArray(String key) { Object v = getValue(key); return v instanceof Array ? (Array) v : null; }
    public Dictionary getDictionary(String key) { Object v = getValue(key); return v instanceof Dictionary ? (Dictionary) v : null; }

    public Map<String, Object> toMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keys.size(); i++) if (values.get(i) != null) m.put(keys.get(i), Values.toPlain(values.get(i)));
        return m;
    }

    @Override public Iterator<String> iterator() { return getKeys().iterator(); }
    @Override public String toString() { return "Result" + toMap(); }
}
