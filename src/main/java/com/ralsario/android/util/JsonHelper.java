/*
 * Static org.json helpers that read values leniently, write nulls as explicit JSON null, merge
 * objects and pretty-print JSON text. The boolean readers accept numbers as well as booleans. The
 * put helpers turn null, and NaN for doubles, into JSONObject.NULL, so the key still appears in
 * the output.
 */
package com.ralsario.android.util;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static String optString(JSONObject obj, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // returns Java null rather than the text "null".
        if (obj.isNull(key)) {
            return null;
        }

        return obj.optString(key, null);
    }

    // Example of how not to build a util, for everyone's sake
    public static boolean getBoolean(JSONObject obj, String key) throws JSONException {
        Object val = obj.get(key);

        // if the backend returns something that is a number, we special case it.
        // otherwise, we use the native boolean method to see how it can parse it (for strings, for example)
        if (val instanceof Number) {
            // intValue truncates first, so 1 and 2.7 are true, while 0, 0.5 and -1 are false.
            return ((Number) val).intValue() > 0;
        }

        // Values that are not numbers go to org.json, which accepts booleans and the strings
        // "true" or "false" in any case, and throws for anything else.
        return obj.getBoolean(key);
    }

    // see getBoolean
    public static boolean optBoolean(JSONObject obj, String key) throws JSONException {
        Object val = obj.opt(key);

        if (val instanceof Number) {
            return ((Number) val).intValue() > 0;
        }

        // A missing key or an unparseable value gives false here instead of throwing.
        return obj.optBoolean(key);
    }

    public static void jsonPutWithNull(JSONObject obj, String key, String value) throws JSONException {
        obj.put(key, value == null ? JSONObject.NULL : value);
    }

    public static void jsonPutWithNull(JSONObject obj, String key, Double value) throws JSONException {
        // JSON has no NaN, so NaN is written as null as well.
        obj.put(key, (value == null || value.isNaN()) ? JSONObject.NULL : value);
    }

    public static void jsonPutWithNull(JSONObject obj, String key, List<?> value) throws JSONException {
        obj.put(key, value == null ? JSONObject.NULL : new JSONArray(value));
    }

    public static void jsonPutMilliTimestampWithNull(JSONObject obj, String key, Date date) throws JSONException {
        obj.put(key, date == null ? JSONObject.NULL : date.getTime());
    }

    public static void jsonPutSecTimestampWithNull(JSONObject obj, String key, Date date) throws JSONException {
        // Integer division drops the milliseconds: 1500 ms becomes 1.
        obj.put(key, date == null ? JSONObject.NULL : date.getTime() / 1000L);
    }

    public static void addAllFrom(JSONObject src, JSONObject target) {
        Iterator<String> it = src.keys();
        while (it.hasNext()) {
            String k = it.next();
            try {
                // Values from src replace any value already stored under the same key in target.
                target.put(k, src.get(k));
            } catch (JSONException e) {
                throw new RuntimeException("We should not be throwing a JSONException getting the mapping from the JSONObject " +
                        "key iterator: " + e.getMessage(), e);
            }
        }
    }

    public static String formatString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Pretty-prints with a two-space indent. Text that is not a JSON object, including a
            // JSON array, reaches the catch and returns the fixed message.
            return json.toString(2);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return "failed to format as json.";
        }
    }
}
