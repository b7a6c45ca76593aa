// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): what an expression is evaluated against.
package com.couchbase.lite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QueryContext {
    final Document doc;
    final List<Document> group;
    final Parameters params;
    final Database db;
    final String alias;
    final Map<String, Object> vars;

    QueryContext(Document doc, List<Document> group, Parameters params, Database db, String alias, Map<String, Object> vars) {
        this.doc = doc;
        this.group = group;
        this.params = params;
        this.db = db;
        this.alias = alias;
        this.vars = vars;
    }

    QueryContext withDoc(Document d) { return new QueryContext(d, null, params, db, alias, vars); }

    QueryContext withVar(String name, Object value) {
        Map<String, Object> v = new HashMap<>(vars);
        v.put(name, value);
        return new QueryContext(doc, group, params, db, alias, v);
    }

    /** Follows a dotted path (with [n] indexes) from a root value; Missing when absent. */
    @SuppressWarnings("unchecked")
    static Object path(Object root, String path) {
        if (path == null || path.isEmpty() || path.equals("*")) return root;
        Object cur = root;
        for (String part : path.split("\\.")) {
            String name = part;
            int br = part.indexOf('[');
            if (br >= 0) name = part.substring(0, br);
            if (!name.isEmpty()) {
                if (!(cur instanceof Map) || !((Map<String, Object>) cur).containsKey(name)) return Values.Missing.VALUE;
                cur = ((Map<String, Object>) cur).get(name);
            }
            while (br >= 0) {
                int end = part.indexOf(']', br);
                int i = Integer.parseInt(part.substring(br + 1, end));
                if (!(cur instanceof List)) return Values.Missing.VALUE;
                List<Object> l = (List<Object>) cur;
                if (i < 0) i += l.size();
                if (i < 0 || i >= l.size()) return Values.Missing.VALUE;
                cur = l.get(i);
                br = part.indexOf('[', end);
            }
        }
        return cur;
    }

    Object property(String path) {
        if (doc == null) return Values.Missing.VALUE;
        if (alias != null && (path.equals(alias) || path.startsWith(alias + "."))) {
            path = path.length() == alias.length() ? "" : path.substring(alias.length() + 1);
        }
        return path(doc.data, path);
    }
}
