// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): ORDER BY item.
package com.couchbase.lite;

public class Ordering {
    final Expression expression;
    boolean ascending = true;

    Ordering(Expression expression) { this.expression = expression; }

    public static SortOrder property(String property) { return new SortOrder(Expression.property(property)); }
    public static SortOrder expression(Expression expression) { return new SortOrder(expression); }

    public static final class SortOrder extends Ordering {
        SortOrder(Expression expression) { super(expression); }

        public Ordering ascending() { ascending = true; return this; }
        public Ordering descending() { ascending = false; return this; }
    }
}
