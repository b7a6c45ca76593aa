// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): query expressions, evaluated for real over the
// stored documents (comparison, arithmetic, logic, LIKE/regex, IN, BETWEEN, null checks, parameters).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Expression {
    interface Fn { Object eval(QueryContext c); }

    final Fn fn;
    final boolean aggregate;

    Expression(Fn fn) { this(fn, false); }
    Expression(Fn fn, boolean aggregate) { this.fn = fn; this.aggregate = aggregate; }

    Object eval(QueryContext c) { return fn.eval(c); }

    /** The value as a result shows it: missing becomes null. */
    Object value(QueryContext c) { Object v = eval(c); return v == Values.Missing.VALUE ? null : v; }

    boolean test(QueryContext c) { Object v = value(c); return v != null && Values.asBoolean(v); }

    // ---- factories
    public static PropertyExpression property(String property) { return new PropertyExpression(property); }
    public static PropertyExpression all() { return new PropertyExpression(""); }
    public static Expression value(Object value) { Object v = Values.toPlain(value); return new Expression(c -> v); }
    public static Expression string(String value) { return value(value); }
    public static Expression number(Number value) { return value(value); }
    public static Expression intValue(int value) { return value(value); }
    public static Expression longValue(long value) { return value(value); }
    public static Expression floatValue(float value) { return value(value); }
    public static Expression doubleValue(double value) { return value(value); }
    public static Expression booleanValue(boolean value) { return value(value); }
    public static Expression date(Date value) { return value(value); }
    public static Expression map(Map<String, Object> value) { return value(value); }
    public static Expression list(List<Object> value) { return value(value); }
    public static Expression parameter(String name) {
        return new Expression(c -> c.params == null ? null : Values.toPlain(c.params.getValue(name)));
    }
    /**
     * A null or missing operand gives true here, because test treats it as false. In Couchbase
     * Lite, NOT of null stays null and NOT of missing stays missing.
     */
    public static Expression negated(Expression e) { return new Expression(c -> !e.test(c)); }
    public static Expression not(Expression e) { return negated(e); }

    private boolean agg(Expression o) { return aggregate || (o != null && o.aggregate); }

    private Expression arith(Expression o, char op) {
        return new Expression(c -> {
            Number a = Values.asNumber(value(c)), b = Values.asNumber(o.value(c));
            if (a == null || b == null) return null;
            double x = a.doubleValue(), y = b.doubleValue(), r;
            switch (op) {
                case '+': r = x + y; break;
                case '-': r = x - y; break;
                case '*': r = x * y; break;
                case '/': if (y == 0) return null; r = x / y; break;
                default: if (y == 0) return null; r = x % y;
            }
            boolean whole = op != '/' && !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? (Object) (long) r : (Object) r;
        }, agg(o));
    }

    private Expression cmp(Expression o, java.util.function.IntPredicate p) {
        return new Expression(c -> {
            Object a = value(c), b = o.value(c);
            if (a == null || b == null) return null;
            return p.test(Values.compare(a, b));
        }, agg(o));
    }

    public Expression add(Expression e) { return arith(e, '+'); }
    public Expression subtract(Expression e) { return arith(e, '-'); }
    public Expression multiply(Expression e) { return arith(e, '*'); }
    public Expression divide(Expression e) { return arith(e, '/'); }
    public Expression modulo(Expression e) { return arith(e, '%'); }
    public Expression lessThan(Expression e) { return cmp(e, r -> r < 0); }
    public Expression lessThanOrEqualTo(Expression e) { return cmp(e, r -> r <= 0); }
    public Expression greaterThan(Expression e) { return cmp(e, r -> r > 0); }
    public Expression greaterThanOrEqualTo(Expression e) { return cmp(e, r -> r >= 0); }
    public Expression equalTo(Expression e) {
        return new Expression(c -> { Object a = value(c), b = e.value(c); return a == null || b == null ? null : Values.same(a, b); }, agg(e));
    }
    public Expression notEqualTo(Expression e) {
        return new Expression(c -> { Object a = value(c), b = e.value(c); return a == null || b == null ? null : !Values.same(a, b); }, agg(e));
    }
    public Expression is(Expression e) {
        return new Expression(c -> { Object a = value(c), b = e.value(c); return a == null ? b == null : Values.same(a, b); }, agg(e));
    }
    public Expression isNot(Expression e) { return negated(is(e)); }
    public Expression and(Expression e) { return new Expression(c -> test(c) && e.test(c), agg(e)); }
    public Expression or(Expression e) { return new Expression(c -> test(c) || e.test(c), agg(e)); }
    public Expression isNullOrMissing() { return new Expression(c -> value(c) == null, aggregate); }
    public Expression notNullOrMissing() { return new Expression(c -> value(c) != null, aggregate); }
    public Expression between(Expression low, Expression high) { return greaterThanOrEqualTo(low).and(lessThanOrEqualTo(high)); }

    public Expression in(Expression... expressions) {
        return new Expression(c -> {
            Object a = value(c);
            if (a == null) return null;
            for (Expression e : expressions) if (Values.same(a, e.value(c))) return true;
            return false;
        }, aggregate);
    }

    public Expression like(Expression pattern) {
        return new Expression(c -> {
            Object a = value(c), p = pattern.value(c);
            if (!(a instanceof String) || !(p instanceof String)) return null;
            StringBuilder re = new StringBuilder();
            for (char ch : ((String) p).toCharArray()) {
                if (ch == '%') re.append(".*");
                else if (ch == '_') re.append('.');
                else re.append(Pattern.quote(String.valueOf(ch)));
            }
            return Pattern.compile(re.toString(), Pattern.DOTALL).matcher((String) a).matches();
        }, aggregate);
    }

    public Expression regex(Expression pattern) {
        return new Expression(c -> {
            Object a = value(c), p = pattern.value(c);
            if (!(a instanceof String) || !(p instanceof String)) return null;
            return Pattern.compile((String) p).matcher((String) a).find();
        }, aggregate);
    }

    /** Values of an expression over each document of the current group (or the current document). */
    List<Object> each(QueryContext c) {
        List<Object> out = new ArrayList<>();
        if (c.group == null) { out.add(value(c)); return out; }
        for (Document d : c.group) out.add(value(c.withDoc(d)));
        return out;
    }
}
