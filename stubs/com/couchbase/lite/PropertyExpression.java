// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a document property by key path.
package com.couchbase.lite;

public final class PropertyExpression extends Expression {
    final String path;

    PropertyExpression(String path) {
        super(c -> c.property(path));
        this.path = path;
    }

    /** The stand-in queries one data source, so the alias only has to name it. */
    public Expression from(String alias) {
        return new Expression(c -> c.property(alias != null && !path.isEmpty() ? alias + "." + path : path));
    }

    String columnName() {
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1) : path;
    }
}
