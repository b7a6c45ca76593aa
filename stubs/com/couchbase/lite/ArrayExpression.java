// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): ANY / EVERY / ANY AND EVERY over an array.
package com.couchbase.lite;

import java.util.List;

public final class ArrayExpression {
    private ArrayExpression() {}

    public static VariableExpression variable(String name) { return new VariableExpression(name); }
    public static In any(VariableExpression variable) { return new In(variable, 0); }
    public static In every(VariableExpression variable) { return new In(variable, 1); }
    public static In anyAndEvery(VariableExpression variable) { return new In(variable, 2); }

    public static final class In {
        private final VariableExpression variable;
        private final int kind;

        In(VariableExpression variable, int kind) { this.variable = variable; this.kind = kind; }

        public Satisfies in(Expression array) { return new Satisfies(variable, kind, array); }
    }

    public static final class Satisfies {
        private final VariableExpression variable;
        private final int kind;
        private final Expression array;

        Satisfies(VariableExpression variable, int kind, Expression array) { this.variable = variable; this.kind = kind; this.array = array; }

        /**
         * This stub evaluates the test itself in Java against each row's value, whereas Couchbase
         * Lite turns it into a query expression that its native engine runs.
         */
        public Expression satisfies(Expression condition) {
            return new Expression(c -> {
                Object v = array.value(c);
                if (!(v instanceof List)) return null;
                List<?> l = (List<?>) v;
                boolean any = false, every = true;
                for (Object item : l) {
                    boolean ok = condition.test(c.withVar(variable.name, item));
                    any |= ok;
                    every &= ok;
                }
                return kind == 0 ? any : kind == 1 ? every : any && every;
            });
        }
    }
}
