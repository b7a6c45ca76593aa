/*
 * Tags the four JSON value kinds handled here with numeric codes and moves values between typed
 * objects and strings. The Converter stores a kind as its integer code and maps codes back by
 * scanning the constants. valueOf classifies an already parsed JSON value by its Java class.
 * typeObjectFromString rebuilds a typed value from text for a given kind, logging parse failures
 * and returning null or falling back rather than throwing.
 */
package com.ralsario.android.sales.universal.model.customtypes;

import com.ralsario.android.util.Log;

import java.util.UnknownFormatConversionException;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;

public enum JsonType {
    STRING(1),
    NUMBER(2),
    BOOLEAN(3),
    ARRAY(4);

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    private static final String TAG = "JsonType";

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    private final int value;

    ///////////////////////////////////////////////////////////////////////////
    // Classes
    ///////////////////////////////////////////////////////////////////////////

    public static class Converter implements PropertyConverter<JsonType, Integer> {

        @Override
        public JsonType convertToEntityProperty (Integer databaseValue) {
            // A NULL column gives a null kind.
            if (databaseValue == null) {
                return null;
            }
            JsonType jsonTypeResult = null;
            // Linear scan of the constants by code: 2 gives NUMBER, while a code with no match,
            // such as 5, ends in DaoException.
            for (JsonType jsonType : JsonType.values()) {
                if (jsonType.value() == databaseValue) {
                    jsonTypeResult = jsonType;
                    break;
                }
            }
            if (jsonTypeResult != null) {
                return jsonTypeResult;
            }
            else {
                throw new DaoException("Can't convert JsonType from database value: " + databaseValue.toString());
            }
        }

        @Override
        public Integer convertToDatabaseValue(JsonType entityProperty) {
            // A null kind is stored as NULL; otherwise its code, 1 to 4.
            return entityProperty == null ? null : entityProperty.value();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructors and helpers
    ///////////////////////////////////////////////////////////////////////////

    JsonType (int value) {
        this.value = value;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////

    public int value() {
        return value;
    }

    /**
     * Boxed numbers of any class, such as Integer, Long or Double, map to NUMBER. Any class not
     * listed here is logged and returns null.
     */
    public static JsonType valueOf(Object object) {
        JsonType value = null;
        if (object instanceof String) {
            value = JsonType.STRING;
        }
        else if (object instanceof Number) {
            value = JsonType.NUMBER;
        }
        else if (object instanceof Boolean) {
            value = JsonType.BOOLEAN;
        }
        else if (object instanceof JSONArray) {
            value = JsonType.ARRAY;
        }
        else {
            String errString = "Unknown JSON type class " + object.getClass().toString();
            com.ralsario.android.util.Log.e(TAG, errString, new UnknownFormatConversionException(errString));
        }
        return value;
    }

    public static Object typeObjectFromString(JsonType jsonType, String stringValue) {
        switch (jsonType) {
            case STRING:
                return stringValue;
            case NUMBER:
                // An empty string has no numeric reading, so it is logged and null is returned.
                if ("".equals(stringValue)) {
                    com.ralsario.android.util.Log.exception(new IllegalStateException("Empty string is not a valid number value"));
                    return null;
                }
                // Text containing '.' skips integer parsing and goes straight to Double.
                if (stringValue.indexOf('.') == -1) {
                    // Try to return an integer; fall through to double if the parsing fails
                    String numeric;
                    int base = 10;

                    // Prefixes pick the base: "0x1F" parses as hex 31 and "010" as octal 8. A lone
                    // "0" stays decimal because of the length check.
                    if (stringValue.startsWith("0x") || stringValue.startsWith("0X")) {
                        base = 16;
                        numeric = stringValue.substring(2);
                    }
                    else if (stringValue.startsWith("0") && stringValue.length() > 1) {
                        base = 8;
                        numeric = stringValue.substring(1);
                    }
                    else {
                        numeric = stringValue;
                    }
                    try {
                        long longValue = Long.parseLong(numeric, base);
                        // Results outside int range stay Long (e.g. "3000000000"); the rest narrow
                        // to Integer.
                        if (longValue > Integer.MAX_VALUE || longValue < Integer.MIN_VALUE) {
                            return longValue;
                        }
                        return (int) longValue;
                    } catch (NumberFormatException e) {
                        // These are allowed, fall through to double
                    }
                }
                // Reached for decimals and for integer text that failed above. For example, "08"
                // is not valid octal and becomes 8.0 here.
                try {
                    return Double.valueOf(stringValue);
                } catch (NumberFormatException e) {
                    String errString = "Error parsing JSON number from string: " + stringValue;
                    com.ralsario.android.util.Log.e(TAG, errString, new IllegalStateException(errString, e));
                }
                // Unparseable numbers fall through to the boolean parsing
            case BOOLEAN:
                // Only "true", in any letter case, gives true; any other text, including an
                // unparsed number, gives false.
                return Boolean.parseBoolean(stringValue);
            case ARRAY:
                try {
                    // ARRAY text must be a JSON array; otherwise the error is logged and null is
                    // returned.
                    return new JSONArray(stringValue);
                } catch (JSONException e) {
                    String errString = "Error parsing List<String> from string: " + stringValue;
                    com.ralsario.android.util.Log.e(TAG, errString, new IllegalStateException(errString, e));
                    return null;
                }
            default:
                return null;
        }
    }

}
