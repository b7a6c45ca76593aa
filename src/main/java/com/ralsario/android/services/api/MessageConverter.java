package com.ralsario.android.services.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a string list as one comma-joined column, for example ["a","b"] becomes "a,b".
 */
public class MessageConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it.
        List<String> messages = Arrays.asList(databaseValue.split(","));
        // Splitting "" yields one empty string; this maps it back to an empty list so []
        // round-trips.
        if(messages.size() == 1 && messages.get(0).equals("")) {
            messages = new ArrayList<String>();
        }
        return messages;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String link : entityProperty) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(link);
        }
        return sb.toString();
    }
}
