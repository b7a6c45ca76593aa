// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): the variable of an ANY/EVERY array expression.
package com.couchbase.lite;

public final class VariableExpression extends Expression {
    final String name;

    VariableExpression(String name) {
        super(c -> {
            int dot = name.indexOf('.');
            String var = dot >= 0 ? name.substring(0, dot) : name;
            if (!c.vars.containsKey(var)) return Values.Missing.VALUE;
            return dot >= 0 ? QueryContext.path(c.vars.get(var), name.substring(dot + 1)) : c.vars.get(var);
        });
        this.name = name;
    }
}
