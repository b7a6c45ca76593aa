// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): read-only dictionary of a document.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Dictionary implements Iterable<String> {
    final Map<String, Object> data;

    Dictionary(Map<String, Object> data) { this.data = data; }

    boolean mutable() { return false; }

    public int count() { return data.size(); }
    public List<String> getKeys() { return new ArrayList<>(data.keySet()); }
    public boolean contains(String key) { return data.containsKey(key); }
    public Object getValue(String key) { return Values.wrap(data.get(key), mutable()); }
    public String getString(String key) { return Values.asString(data.get(key)); }
    public Number getNumber(String key) { return Values.asNumber(data.get(key)); }
    public int getInt(String key) { return Values.asInt(data.get(key)); }
    public long getLong(String key) { return Values.asLong(data.get(key)); }
    public float getFloat(String key) { return Values.asFloat(data.get(key)); }
    public double getDouble(String key) { return Values.asDouble(data.get(key)); }
    public boolean getBoolean(String key) { return Values.asBoolean(data.get(key)); }
    public Blob getBlob(String key) { return Values.asBlob(data.get(key)); }
    public Date getDate(String key) { return Values.asDate(data.get(key)); }
    public Array getArray(String key) { Object v = getValue(key); return v instanceof Array ? (Array) v : null; }
    public Dictionary getDictionary(String key) { Object v = getValue(key); return v instanceof Dictionary ? (Dictionary) v : null; }
    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() { return (Map<String, Object>) Values.toPlain(data); }
    public MutableDictionary toMutable() { return new MutableDictionary(Values.plainMap(data), true); }
    @Override public Iterator<String> iterator() { return getKeys().iterator(); }
    @Override public boolean equals(Object o) { return o instanceof Dictionary && data.equals(((Dictionary) o).data); }
    @Override public int hashCode() { return data.hashCode(); }
    @Override public String toString() { return "Dictionary" + data; }
}
