// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): one column of a SELECT.
package com.couchbase.lite;

public class SelectResult {
    final Expression expression;
    String alias;

    SelectResult(Expression expression) { this.expression = expression; }

    public static As property(String property) { return new As(Expression.property(property)); }
    public static As expression(Expression expression) { return new As(expression); }
    public static From all() { return new From(Expression.all()); }

    String columnName(String sourceName) {
        if (alias != null) return alias;
        if (expression instanceof PropertyExpression) {
            String n = ((PropertyExpression) expression).columnName();
            return n.isEmpty() ? sourceName : n;
        }
        if (expression instanceof MetaExpression) return ((MetaExpression) expression).name;
        return null;
    }

    public static final class As extends SelectResult {
        As(Expression expression) { super(expression); }

        public SelectResult as(String alias) { this.alias = alias; return this; }
    }

    public static final class From extends SelectResult {
        From(Expression expression) { super(expression); }

        public SelectResult from(String alias) { this.alias = alias; return this; }
    }
}
