// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): starts a query.
package com.couchbase.lite;

import java.util.Arrays;

public final class QueryBuilder {
    private QueryBuilder() {}

    public static Select select(SelectResult... results) { return start(false, results); }
    public static Select selectDistinct(SelectResult... results) { return start(true, results); }

    private static Select start(boolean distinct, SelectResult... results) {
        AbstractQuery.State s = new AbstractQuery.State();
        s.select = Arrays.asList(results);
        s.distinct = distinct;
        return new Select(s);
    }
}
