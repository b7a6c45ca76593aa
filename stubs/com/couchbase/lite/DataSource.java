// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): the database a query reads, with its alias.
package com.couchbase.lite;

public class DataSource {
    final Database db;
    String alias;

    DataSource(Database db) { this.db = db; }

    public static As database(Database database) { return new As(database); }

    String name() { return alias != null ? alias : db.getName(); }

    public static final class As extends DataSource {
        As(Database db) { super(db); }

        public DataSource as(String alias) { this.alias = alias; return this; }
    }
}
