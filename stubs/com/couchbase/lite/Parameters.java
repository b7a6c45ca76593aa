// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): named values for $parameters of a query.
package com.couchbase.lite;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Parameters {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Parameters() {}
    public Parameters(Parameters parameters) { if (parameters != null) values.putAll(parameters.values); }

    public Object getValue(String name) { return Values.wrap(values.get(name), false); }
    /**
     * Unlike Couchbase Lite, edits are never refused once these parameters are set on a query.
     */
    public Parameters setValue(String name, Object value) { values.put(name, Values.toPlain(value)); return this; }
    public Parameters setString(String name, String value) { return setValue(name, value); }
    public Parameters setNumber(String name, Number value) { return setValue(name, value); }
    public Parameters setInt(String name, int value) { return setValue(name, value); }
    public Parameters setLong(String name, long value) { return setValue(name, value); }
    public Parameters setFloat(String name, float value) { return setValue(name, value); }
    public Parameters setDouble(String name, double value) { return setValue(name, value); }
    public Parameters setBoolean(String name, boolean value) { return setValue(name, value); }
    public Parameters setDate(String name, Date value) { return setValue(name, value); }
    public Parameters setBlob(String name, Blob value) { return setValue(name, value); }
    public Parameters setDictionary(String name, Dictionary value) { return setValue(name, value); }
    public Parameters setArray(String name, Array value) { return setValue(name, value); }
}
