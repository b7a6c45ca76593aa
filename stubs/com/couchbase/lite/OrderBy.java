// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): ORDER BY clause.
package com.couchbase.lite;

public final class OrderBy extends AbstractQuery {
    OrderBy(State state) { super(state); }

    public Limit limit(Expression limit) { return limit(limit, null); }
    public Limit limit(Expression limit, Expression offset) { state.limit = limit; state.offset = offset; return new Limit(state); }
}
