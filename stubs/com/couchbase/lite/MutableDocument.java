// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): an editable document, stored by Database.save.
package com.couchbase.lite;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MutableDocument extends Document {
    public MutableDocument() { this((String) null); }
    public MutableDocument(String id) { this(id, new LinkedHashMap<>(), 0); }
    public MutableDocument(Map<String, Object> data) { this(null, data); }
    public MutableDocument(String id, Map<String, Object> data) { this(id, Values.plainMap(data), 0); }
    MutableDocument(String id, Map<String, Object> plain, long sequence) {
        super(id != null ? id : "-" + UUID.randomUUID().toString().replace("-", ""), plain, sequence);
    }

    @Override boolean mutable() { return true; }

    public MutableDocument setData(Map<String, Object> map) { data.clear(); data.putAll(Values.plainMap(map)); return this; }
    public MutableDocument setValue(String key, Object value) { data.put(key, Values.toPlain(value)); return this; }
    public MutableDocument setString(String key, String value) { return setValue(key, value); }
    public MutableDocument setNumber(String key, Number value) { return setValue(key, value); }
    public MutableDocument setInt(String key, int value) { return setValue(key, value); }
    public MutableDocument setLong(String key, long value) { return setValue(key, value); }
    public MutableDocument setFloat(String key, float value) { return setValue(key, value); }
    public MutableDocument setDouble(String key, double value) { return setValue(key, value); }
    public MutableDocument setBoolean(String key, boolean value) { return setValue(key, value); }
    public MutableDocument setBlob(String key, Blob value) { return setValue(key, value); }
    public MutableDocument setDate(String key, Date value) { return setValue(key, value); }
    public MutableDocument setArray(String key, Array value) { return setValue(key, value); }
    public MutableDocument setDictionary(String key, Dictionary value) { return setValue(key, value); }
    public MutableDocument remove(String key) { data.remove(key); return this; }
    @Override public MutableArray getArray(String key) { return (MutableArray) super.getArray(key); }
    @Override public MutableDictionary getDictionary(String key) { return (MutableDictionary) super.getDictionary(key); }
    @Override public MutableDocument toMutable() { return this; }
}
