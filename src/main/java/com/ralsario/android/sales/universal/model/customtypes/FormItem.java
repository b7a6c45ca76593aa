/*
 * Names the two kinds of form item and stores a list of (kind, id) pairs in one text column. The
 * nested Converter writes the list as a JSON array of prefix:id strings, taking the prefix from
 * formatPrefixOfValue, and parses such text back through valueOfFormatPrefix. Malformed entries
 * and unknown prefixes are logged rather than thrown; only text that isn't a JSON array fails the
 * whole conversion with DaoException.
 */
package com.ralsario.android.sales.universal.model.customtypes;

import android.util.Pair;

import com.ralsario.android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UnknownFormatConversionException;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;

public enum FormItem {
    GROUP(1),
    FIELD(2);

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    private static final String TAG = "FormItem";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    private final int value;

    ///////////////////////////////////////////////////////////////////////////
    // Classes
    ///////////////////////////////////////////////////////////////////////////

    public static class Converter implements PropertyConverter<List<Pair<FormItem, String>>, String> {

        @Override
        public List<Pair<FormItem, String>> convertToEntityProperty (String databaseValue) {
            // A NULL column reads as a null list.
            if (databaseValue == null) {
                return null;
            }
            try {
                JSONArray fullArray = new JSONArray(databaseValue);
                List<Pair<FormItem, String>> list = new ArrayList<Pair<FormItem, String>>(fullArray.length());
                for (int i = 0; i < fullArray.length(); i++) {
                    String rawFieldEntry = fullArray.getString(i);
                    // Each entry must split on ':' into exactly two parts. For example, "g:12"
                    // gives (GROUP, "12"), while an entry with no ':' or with more than one is
                    // logged and skipped.
                    String[] parts = rawFieldEntry.split(":");
                    if (parts.length != 2) {
                        String errString = "Invalid format: " + databaseValue;
                        Log.e(TAG, errString, new IllegalArgumentException(errString));
                        continue;
                    }
                    // An unknown prefix is logged and yields null, and the pair is still added
                    // with that null kind.
                    FormItem formItem = valueOfFormatPrefix(parts[0]);
                    list.add(new Pair<FormItem, String>(formItem, parts[1]));
                }
                return list;
            }
            catch (JSONException exception) {
                throw new DaoException("Can't convert List<Pair<FormItem, String>> from database value: " + databaseValue);
            }
        }

        @Override
        public String convertToDatabaseValue(List<Pair<FormItem, String>> entityProperty) {
            JSONArray fullArray = new JSONArray();
            for (Pair<FormItem, String> itemIdPair : entityProperty) {
                FormItem item = itemIdPair.first;
                String itemIdString = itemIdPair.second;
                // Writes prefix:id, the same shape convertToEntityProperty splits on; for example,
                // (FIELD, "7") becomes "f:7".
                String itemString = formatPrefixOfValue(item) + ":" + itemIdString;
                fullArray.put(itemString);
            }
            return fullArray.toString();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructors and helpers
    ///////////////////////////////////////////////////////////////////////////

    FormItem(int value) {
        this.value = value;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////

    public int value() {
        return value;
    }

    /**
     * Maps the stored one-letter prefix to a kind. Any other prefix is logged and returns null.
     */
    public static FormItem valueOfFormatPrefix(String prefix) {
        FormItem value = null;
        switch (prefix) {
            case "f":
                value = FormItem.FIELD;
                break;
            case "g":
                value = FormItem.GROUP;
                break;
            default:
                String errString = "Unknown FormItem prefix: " + prefix;
                Log.e(TAG, errString, new UnknownFormatConversionException(errString));
                break;
        }
        return value;
    }

    /**
     * Inverse of valueOfFormatPrefix: GROUP gives "g" and FIELD gives "f".
     */
    public static String formatPrefixOfValue(FormItem value) {
        String prefix = null;
        switch (value) {
            case GROUP:
                prefix = "g";
                break;
            case FIELD:
                prefix = "f";
                break;
            default:
                String errString = "Unknown FormItem: " + value;
                Log.e(TAG, errString, new UnknownFormatConversionException(errString));
                break;
        }
        return prefix;
    }

}
