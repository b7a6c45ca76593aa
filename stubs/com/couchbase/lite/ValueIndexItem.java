// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): one key of a value index.
package com.couchbase.lite;

public final class ValueIndexItem {
    final Expression expression;

    private ValueIndexItem(Expression expression) { this.expression = expression; }

    public static ValueIndexItem property(String property) { return new ValueIndexItem(Expression.property(property)); }
    public static ValueIndexItem expression(Expression expression) { return new ValueIndexItem(expression); }
}
