// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a channel filter ($eq, $in, $and, $or),
// evaluated against a channel's fields.
package com.getstream.sdk.chat.enums;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterObject {
    private final HashMap<String, Object> data;

    public FilterObject(HashMap<String, Object> data) { this.data = data; }

    public HashMap<String, Object> getData() { return data; }

    private static boolean has(Object field, Object value) {
        if (field instanceof Collection) return ((Collection<?>) field).contains(value);
        return field != null && field.equals(value);
    }

    @SuppressWarnings("unchecked")
    public boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            String key = e.getKey();
            if (key.equals("$and") || key.equals("$or")) {
                boolean and = key.equals("$and"), any = false, all = true;
                for (FilterObject f : (List<FilterObject>) e.getValue()) { boolean m = f.matches(fields); any |= m; all &= m; }
                if (and ? !all : !any) return false;
                continue;
            }
            Object field = fields.get(key);
            Map<String, Object> op = (Map<String, Object>) e.getValue();
            if (op.containsKey("$eq") && !has(field, op.get("$eq"))) return false;
            if (op.containsKey("$in")) {
                boolean any = false;
                for (Object v : (List<Object>) op.get("$in")) any |= has(field, v);
                if (!any) return false;
            }
        }
        return true;
    }
}
