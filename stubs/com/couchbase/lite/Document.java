// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a stored JSON document, read-only.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Document implements Iterable<String> {
    final String id;
    final Map<String, Object> data;
    long sequence;

    Document(String id, Map<String, Object> data, long sequence) {
        this.id = id;
        this.data = data;
        this.sequence = sequence;
    }

    boolean mutable() { return false; }

    public String getId() { return id; }
    /**
     * The revision ID here is the sequence, a dash and the hex hashCode of the data. Couchbase
     * Lite builds it from the revision generation and a content digest, so the values will differ.
     */
    public String getRevisionID() { return sequence == 0 ? null : sequence + "-" + Integer.toHexString(data.hashCode()); }
    public long getSequence() { return sequence; }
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
    public MutableDocument toMutable() { return new MutableDocument(id, Values.plainMap(data), sequence); }
    @Override public Iterator<String> iterator() { return getKeys().iterator(); }
    @Override public boolean equals(Object o) {
        return o instanceof Document && id.equals(((Document) o).id) && data.equals(((Document) o).data);
    }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "Document{" + id + ", " + data + "}"; }
}
