// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): query functions (aggregates over the group,
// string and number helpers, prediction).
package com.couchbase.lite;

import java.util.List;

public final class Function {
    private Function() {}

    private static Expression aggregate(Expression e, java.util.function.Function<List<Object>, Object> f) {
        return new Expression(c -> f.apply(e.each(c)), true);
    }

    public static Expression count(Expression e) {
        return aggregate(e, l -> { long n = 0; for (Object o : l) if (o != null) n++; return n; });
    }

    public static Expression sum(Expression e) {
        return aggregate(e, l -> { double s = 0; for (Object o : l) if (o instanceof Number) s += ((Number) o).doubleValue(); return s; });
    }

    public static Expression avg(Expression e) {
        return aggregate(e, l -> {
            double s = 0; int n = 0;
            for (Object o : l) if (o instanceof Number) { s += ((Number) o).doubleValue(); n++; }
            return n == 0 ? null : s / n;
        });
    }

    public static Expression min(Expression e) {
        return aggregate(e, l -> { Object m = null; for (Object o : l) if (o != null && (m == null || Values.compare(o, m) < 0)) m = o; return m; });
    }

    public static Expression max(Expression e) {
        return aggregate(e, l -> { Object m = null; for (Object o : l) if (o != null && (m == null || Values.compare(o, m) > 0)) m = o; return m; });
    }

    private static Expression map(Expression e, java.util.function.Function<Object, Object> f) {
        return new Expression(c -> { Object v = e.value(c); return v == null ? null : f.apply(v); }, e.aggregate);
    }

    public static Expression lower(Expression e) { return map(e, v -> v instanceof String ? ((String) v).toLowerCase() : null); }
    public static Expression upper(Expression e) { return map(e, v -> v instanceof String ? ((String) v).toUpperCase() : null); }
    public static Expression trim(Expression e) { return map(e, v -> v instanceof String ? ((String) v).trim() : null); }
    public static Expression length(Expression e) { return map(e, v -> v instanceof String ? (Object) (long) ((String) v).length() : null); }
    public static Expression abs(Expression e) { return map(e, v -> v instanceof Number ? (Object) Math.abs(((Number) v).doubleValue()) : null); }
    public static Expression round(Expression e) { return map(e, v -> v instanceof Number ? (Object) (double) Math.round(((Number) v).doubleValue()) : null); }

    public static Expression contains(Expression e, Expression substring) {
        return new Expression(c -> {
            Object v = e.value(c), s = substring.value(c);
            return v instanceof String && s instanceof String ? ((String) v).contains((String) s) : null;
        });
    }

    public static PredictionFunction prediction(String model, Expression input) { return new PredictionFunction(model, input); }
}
