// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a document's metadata (id, sequence, ...).
package com.couchbase.lite;

public class MetaExpression extends Expression {
    final String name;

    MetaExpression(String name, Fn fn) {
        super(fn);
        this.name = name;
    }

    /**
     * Ignores the alias, unlike Couchbase Lite, which binds the expression to that data source.
     */
    public Expression from(String alias) { return this; }
}
