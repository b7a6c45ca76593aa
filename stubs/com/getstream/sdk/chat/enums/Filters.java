// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): builds channel filters.
package com.getstream.sdk.chat.enums;

import java.util.Arrays;
import java.util.HashMap;

public class Filters {
    private static FilterObject op(String field, String op, Object value) {
        HashMap<String, Object> inner = new HashMap<>();
        inner.put(op, value);
        HashMap<String, Object> outer = new HashMap<>();
        outer.put(field, inner);
        return new FilterObject(outer);
    }

    private static FilterObject group(String op, FilterObject... filters) {
        HashMap<String, Object> m = new HashMap<>();
        m.put(op, Arrays.asList(filters));
        return new FilterObject(m);
    }

    public static FilterObject and(FilterObject... filters) { return group("$and", filters); }
    public static FilterObject or(FilterObject... filters) { return group("$or", filters); }
    public static FilterObject eq(String field, Object value) { return op(field, "$eq", value); }
    public static FilterObject in(String field, Object... values) { return op(field, "$in", Arrays.asList(values)); }
}
