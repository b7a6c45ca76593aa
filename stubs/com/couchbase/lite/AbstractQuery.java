// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): the query engine. Runs SELECT [DISTINCT] ...
// FROM one database WHERE ... GROUP BY ... HAVING ... ORDER BY ... LIMIT/OFFSET over the stored documents.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

abstract class AbstractQuery implements Query {
    static final class State {
        List<SelectResult> select;
        boolean distinct;
        DataSource from;
        Expression where;
        List<Expression> groupBy = Collections.emptyList();
        Expression having;
        List<Ordering> orderBy = Collections.emptyList();
        Expression limit;
        Expression offset;
        Parameters parameters;
    }

    final State state;

    AbstractQuery(State state) { this.state = state; }

    @Override public Parameters getParameters() { return state.parameters; }

    @Override public void setParameters(Parameters parameters) { state.parameters = parameters == null ? null : new Parameters(parameters); }

    /**
     * explain() here rebuilds a short SELECT text from the query's own parts, whereas Couchbase
     * Lite returns the SQLite query plan.
     */
    @Override public String explain() { return "SELECT " + (state.distinct ? "DISTINCT " : "") + columns() + " FROM " + (state.from == null ? "?" : state.from.db.getName()); }

    private List<String> columns() {
        List<String> names = new ArrayList<>();
        int unnamed = 0;
        for (SelectResult r : state.select) {
            String n = r.columnName(state.from == null ? null : state.from.name());
            names.add(n != null ? n : "$" + (++unnamed));
        }
        return names;
    }

    @Override
    public ResultSet execute() throws CouchbaseLiteException {
        if (state.from == null) throw new CouchbaseLiteException("The query has no data source");
        Database db = state.from.db;
        QueryContext base = new QueryContext(null, null, state.parameters, db, state.from.name(), Collections.emptyMap());
        List<Document> rows = new ArrayList<>();
        for (Document d : db.snapshot()) if (state.where == null || state.where.test(base.withDoc(d))) rows.add(d);

        boolean aggregate = !state.groupBy.isEmpty();
        for (SelectResult r : state.select) aggregate |= r.expression.aggregate;

        List<QueryContext> contexts = new ArrayList<>();
        if (aggregate) {
            Map<List<Object>, List<Document>> groups = new LinkedHashMap<>();
            for (Document d : rows) {
                List<Object> key = new ArrayList<>();
                for (Expression g : state.groupBy) key.add(g.value(base.withDoc(d)));
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
            }
            if (groups.isEmpty() && state.groupBy.isEmpty()) groups.put(Collections.emptyList(), new ArrayList<>());
            for (List<Document> g : groups.values()) {
                QueryContext c = new QueryContext(g.isEmpty() ? null : g.get(0), g, state.parameters, db, base.alias, base.vars);
                if (state.having == null || state.having.test(c)) contexts.add(c);
            }
        } else {
            for (Document d : rows) contexts.add(base.withDoc(d));
        }

        List<Object[]> out = new ArrayList<>();
        Set<List<Object>> seen = new HashSet<>();
        for (QueryContext c : contexts) {
            Object[] row = new Object[state.select.size() + state.orderBy.size()];
            for (int i = 0; i < state.select.size(); i++) row[i] = state.select.get(i).expression.value(c);
            if (state.distinct && !seen.add(Arrays.asList(row).subList(0, state.select.size()))) continue;
            for (int i = 0; i < state.orderBy.size(); i++) row[state.select.size() + i] = state.orderBy.get(i).expression.value(c);
            out.add(row);
        }
        int n = state.select.size();
        out.sort((a, b) -> {
            for (int i = 0; i < state.orderBy.size(); i++) {
                int r = Values.compare(a[n + i], b[n + i]);
                if (r != 0) return state.orderBy.get(i).ascending ? r : -r;
            }
            return 0;
        });
        int offset = state.offset == null ? 0 : Math.max(0, Values.asInt(state.offset.value(base)));
        int limit = state.limit == null ? Integer.MAX_VALUE : Math.max(0, Values.asInt(state.limit.value(base)));
        List<Result> results = new ArrayList<>();
        List<String> columns = columns();
        for (int i = offset; i < out.size() && results.size() < limit; i++) {
            results.add(new Result(columns, new ArrayList<>(Arrays.asList(out.get(i)).subList(0, n))));
        }
        return new ResultSet(results);
    }

    @Override public ListenerToken addChangeListener(QueryChangeListener listener) { return addChangeListener(null, listener); }

    @Override
    public ListenerToken addChangeListener(Executor executor, QueryChangeListener listener) {
        if (state.from == null) throw new IllegalStateException("The query has no data source");
        Runnable run = () -> {
            Runnable r;
            try {
                ResultSet rs = execute();
                r = () -> listener.changed(new QueryChange(this, rs, null));
            } catch (CouchbaseLiteException e) {
                r = () -> listener.changed(new QueryChange(this, null, e));
            }
            if (executor != null) executor.execute(r); else r.run();
        };
        // Every database change re-runs the query and calls the listener, even when the results
        // are unchanged; Couchbase Lite notifies a live query only when its results change.
        ListenerToken token = state.from.db.addChangeListener(change -> run.run());
        run.run();
        return token;
    }

    @Override public void removeChangeListener(ListenerToken token) { state.from.db.removeChangeListener(token); }

    @Override public String toString() { return explain(); }
}
