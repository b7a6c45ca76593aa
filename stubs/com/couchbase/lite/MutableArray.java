// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): editable array (edits write through to its document).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MutableArray extends Array {
    public MutableArray() { this(new ArrayList<>(), true); }
    @SuppressWarnings("unchecked")
    public MutableArray(List<Object> data) { this((List<Object>) Values.toPlain(data), true); }
    MutableArray(List<Object> live, boolean shared) { super(live); }

    @Override boolean mutable() { return true; }

    @SuppressWarnings("unchecked")
    public MutableArray setData(List<Object> list) { data.clear(); data.addAll((List<Object>) Values.toPlain(list)); return this; }
    public MutableArray setValue(int index, Object value) { data.set(index, Values.toPlain(value)); return this; }
    public MutableArray setString(int index, String value) { return setValue(index, value); }
    public MutableArray setNumber(int index, Number value) { return setValue(index, value); }
    public MutableArray setInt(int index, int value) { return setValue(index, value); }
    public MutableArray setLong(int index, long value) { return setValue(index, value); }
    public MutableArray setDouble(int index, double value) { return setValue(index, value); }
    public MutableArray setBoolean(int index, boolean value) { return setValue(index, value); }
    public MutableArray setDate(int index, Date value) { return setValue(index, value); }
    public MutableArray setArray(int index, Array value) { return setValue(index, value); }
    public MutableArray setDictionary(int index, Dictionary value) { return setValue(index, value); }
    public MutableArray addValue(Object value) { data.add(Values.toPlain(value)); return this; }
    public MutableArray addString(String value) { return addValue(value); }
    public MutableArray addNumber(Number value) { return addValue(value); }
    public MutableArray addInt(int value) { return addValue(value); }
    public MutableArray addLong(long value) { return addValue(value); }
    public MutableArray addDouble(double value) { return addValue(value); }
    public MutableArray addBoolean(boolean value) { return addValue(value); }
    public MutableArray addDate(Date value) { return addValue(value); }
    public MutableArray addArray(Array value) { return addValue(value); }
    public MutableArray addDictionary(Dictionary value) { return addValue(value); }
    public MutableArray insertValue(int index, Object value) { data.add(index, Values.toPlain(value)); return this; }
    public MutableArray remove(int index) { data.remove(index); return this; }
    @Override public MutableArray getArray(int index) { return (MutableArray) super.getArray(index); }
    @Override public MutableDictionary getDictionary(int index) { return (MutableDictionary) super.getDictionary(index); }
}
