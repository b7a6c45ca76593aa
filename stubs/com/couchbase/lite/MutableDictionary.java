// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): editable dictionary (edits write through to its document).
package com.couchbase.lite;

import java.util.Date;
import java.util.Map;

public class MutableDictionary extends Dictionary {
    public MutableDictionary() { this(new java.util.LinkedHashMap<>(), true); }
    public MutableDictionary(Map<String, Object> data) { this(Values.plainMap(data), true); }
    MutableDictionary(Map<String, Object> live, boolean shared) { super(live); }

    @Override boolean mutable() { return true; }

    public MutableDictionary setData(Map<String, Object> map) { data.clear(); data.putAll(Values.plainMap(map)); return this; }
    public MutableDictionary setValue(String key, Object value) { data.put(key, Values.toPlain(value)); return this; }
    public MutableDictionary setString(String key, String value) { return setValue(key, value); }
    public MutableDictionary setNumber(String key, Number value) { return setValue(key, value); }
    public MutableDictionary setInt(String key, int value) { return setValue(key, value); }
    public MutableDictionary setLong(String key, long value) { return setValue(key, value); }
    public MutableDictionary setFloat(String key, float value) { return setValue(key, value); }
    public MutableDictionary setDouble(String key, double value) { return setValue(key, value); }
    public MutableDictionary setBoolean(String key, boolean value) { return setValue(key, value); }
    public MutableDictionary setBlob(String key, Blob value) { return setValue(key, value); }
    public MutableDictionary setDate(String key, Date value) { return setValue(key, value); }
    public MutableDictionary setArray(String key, Array value) { return setValue(key, value); }
    public MutableDictionary setDictionary(String key, Dictionary value) { return setValue(key, value); }
    public MutableDictionary remove(String key) { data.remove(key); return this; }
    @Override public MutableArray getArray(String key) { return (MutableArray) super.getArray(key); }
    @Override public MutableDictionary getDictionary(String key) { return (MutableDictionary) super.getDictionary(key); }
}
