// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): FROM clause.
package com.couchbase.lite;

import java.util.Arrays;

public final class From extends AbstractQuery {
    From(State state) { super(state); }

    public Where where(Expression expression) { state.where = expression; return new Where(state); }
    public GroupBy groupBy(Expression... expressions) { state.groupBy = Arrays.asList(expressions); return new GroupBy(state); }
    public OrderBy orderBy(Ordering... orderings) { state.orderBy = Arrays.asList(orderings); return new OrderBy(state); }
    public Limit limit(Expression limit) { return limit(limit, null); }
    public Limit limit(Expression limit, Expression offset) { state.limit = limit; state.offset = offset; return new Limit(state); }
}
