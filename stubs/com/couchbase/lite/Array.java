// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): read-only array of a document.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Array implements Iterable<Object> {
    final List<Object> data;

    Array(List<Object> data) { this.data = data; }

    boolean mutable() { return false; }

    public int count() { return data.size(); }
    /**
     * An index out of range gives null in this stub, where Couchbase Lite throws an
     * index-out-of-bounds exception.
     */
    private Object at(int i) { return i >= 0 && i < data.size() ? data.get(i) : null; }
    public Object getValue(int index) { return Values.wrap(at(index), mutable()); }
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
    public List<Object> toList() { return (List<Object>) Values.toPlain(data); }
    @SuppressWarnings("unchecked")
    public MutableArray toMutable() { return new MutableArray((List<Object>) Values.toPlain(data), true); }
    @Override public Iterator<Object> iterator() {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) l.add(getValue(i));
        return l.iterator();
    }
    @Override public boolean equals(Object o) { return o instanceof Array && data.equals(((Array) o).data); }
    @Override public int hashCode() { return data.hashCode(); }
    @Override public String toString() { return "Array" + data; }
}
