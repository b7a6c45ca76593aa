// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): SELECT clause.
package com.couchbase.lite;

public final class Select extends AbstractQuery {
    Select(State state) { super(state); }

    public From from(DataSource dataSource) { state.from = dataSource; return new From(state); }
}
