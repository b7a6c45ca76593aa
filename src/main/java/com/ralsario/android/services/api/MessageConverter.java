package com.ralsario.android.services.api;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a string list as one comma-joined column, for example ["a","b"] becomes "a,b". A comma or
 * backslash inside an entry is stored with a backslash in front, so ["a,b"] becomes "a\,b".
 */
public class MessageConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // A backslash takes the comma or backslash after it into the entry; any other comma ends
        // the entry. Empty entries are kept, also the last ones: "a," gives ["a", ""].
        List<String> messages = new ArrayList<>();
        StringBuilder entry = new StringBuilder();
        for (int i = 0; i < databaseValue.length(); i++) {
            char c = databaseValue.charAt(i);
            if (c == '\\' && i + 1 < databaseValue.length() && ",\\".indexOf(databaseValue.charAt(i + 1)) >= 0) {
                entry.append(databaseValue.charAt(++i));
            } else if (c == ',') {
                messages.add(entry.toString());
                entry.setLength(0);
            } else {
                entry.append(c);
            }
        }
        messages.add(entry.toString());
        // "" reads as one empty string; this maps it back to an empty list so [] round-trips.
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
        // Every entry after the first gets its comma, also after an empty one: ["", "a"] gives ",a".
        for (int i = 0; i < entityProperty.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(entityProperty.get(i).replace("\\", "\\\\").replace(",", "\\,"));
        }
        return sb.toString();
    }
}
