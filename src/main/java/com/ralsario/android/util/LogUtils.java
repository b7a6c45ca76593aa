/*
 * Debug logging for JSON. printJson splits a long string into log lines of 1000 characters.
 * logJson logs a value either fully pretty-printed or through logConciseJsonTree. That method
 * renders nested objects and arrays recursively, but collapses any container larger than the
 * per-depth limit from isTooManyItemsForLevel into a count such as "{13 items}".
 */
package com.ralsario.android.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {

    public static void printJson(String TAG, String json) {
        int maxLogSize = 1000;
        // The loop runs length/1000 + 1 times: 2500 characters are logged as 0-1000, 1000-2000 and
        // 2000-2500. At exactly 2000 characters, the last pass logs an empty string.
        for(int i = 0; i <= json.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > json.length() ? json.length() : end;
            Log.d(TAG, json.substring(start, end));
        }
    }

    public static void logJson(Object obj, String tag, boolean concise) {
        try {
            String out = "";

            if (concise) {
                // Concise output always uses a two-space indent and starts at depth 0.
                out = logConciseJsonTree(obj, 2, 0);
            } else if (obj instanceof JSONObject) {
                out = ((JSONObject) obj).toString(2);
            } else if (obj instanceof JSONArray) {
                out = ((JSONArray) obj).toString(2);
            } else {
                // Values that are neither objects nor arrays are logged through their own
                // toString.
                out = obj.toString();
            }
            Log.v(tag, out);
        } catch (JSONException e) {
            Log.e(tag, "Error logging JSON: " + e.getMessage());
        }
    }

    private static String logConciseJsonTree(Object elem, int spaces, int level) throws JSONException {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < spaces; i++) {
            indent.append(" ");
        }

        // repeat indent per level we're at
        StringBuilder offset = new StringBuilder();
        // offset is the indent repeated once per level; at level 2 with 2 spaces it is four
        // spaces. Child lines get one more indent than their closing bracket.
        for (int i=0; i < level; i++) {
            offset.append(indent);
        }

        StringBuilder sb = new StringBuilder();
        // handle every type of element, objects need recursion
        if (elem instanceof JSONObject) {
            JSONObject obj = (JSONObject) elem;
            if (obj.length() == 0) {
                sb.append("{}");
            } else if (isTooManyItemsForLevel(level, obj.length())) {
                sb.append("{");
                sb.append(obj.length());
                sb.append(" items}");
            } else {
                sb.append("{\n");
                Iterator<String> keyIter = obj.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object objLevelElem = obj.get(key);

                    sb.append(offset.toString());
                    sb.append(indent);
                    sb.append("\"");
                    sb.append(key);
                    sb.append("\": ");
                    // Each value is rendered one level deeper, so nested containers face the
                    // stricter limits.
                    sb.append(logConciseJsonTree(objLevelElem, spaces, level + 1));
                    // A comma follows every entry except the last, decided by whether the key
                    // iterator has more keys.
                    sb.append(!keyIter.hasNext() ? "" : ",");
                    sb.append("\n");
                }
                sb.append(offset);
                sb.append("}");
            }
        }
        // same with arrays, requiring recursion
        else if (elem instanceof JSONArray) {
            JSONArray arrayElem = (JSONArray) elem;
            if (arrayElem.length() == 0) {
                sb.append("[]");
            } else if (isTooManyItemsForLevel(level, arrayElem.length())) {
                sb.append("[");
                sb.append(arrayElem.length());
                sb.append(" items]");
            } else {
                sb.append("[\n");
                for (int i = 0; i < arrayElem.length(); i++) {
                    Object objLevelElem = arrayElem.get(i);
                    sb.append(offset.toString());
                    sb.append(indent);
                    sb.append(logConciseJsonTree(objLevelElem, spaces, level + 1));
                    // Arrays use the index for the same rule: a comma after every element except
                    // the last.
                    sb.append(i < (arrayElem.length() - 1) ? "," : "");
                    sb.append("\n");
                }
                sb.append(offset);
                sb.append("]");
            }
        }
        // otherwise we just need to quote it if it's a string
        else {
            // Numbers, booleans and JSONObject.NULL print through toString. Strings are wrapped in
            // quotes without escaping inner characters.
            sb.append(quoteIfString(elem));
        }

        return sb.toString();
    }

    private static String quoteIfString(Object obj) {
        if ((obj instanceof String)) return "\"" + obj + "\"";
        return obj.toString();
    }

    private static boolean isTooManyItemsForLevel(int level, int objLength) {
        // several heuristics we can use to decide if we want to just list a length
        // of the items, e.g 3 items, which would be more concise.
        switch (level) {
            case 0:
                return objLength > 12;
            case 1:
                return objLength > 9;
            default:
                return objLength > 6;
        }
    }
}
