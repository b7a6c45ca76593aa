// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): GROUP BY clause.
package com.couchbase.lite;

import java.util.Arrays;

public final class GroupBy extends AbstractQuery {
    GroupBy(State state) { super(state); }

    public Having having(Expression expression) { state.having = expression; return new Having(state); }
    public OrderBy orderBy(Ordering... orderings) { state.orderBy = Arrays.asList(orderings); return new OrderBy(state); }
    public Limit limit(Expression limit) { return limit(limit, null); }
    public Limit limit(Expression limit, Expression offset) { state.limit = limit; state.offset = offset; return new Limit(state); }
}
