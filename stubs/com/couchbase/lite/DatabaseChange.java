// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): the ids of documents changed by one write.
package com.couchbase.lite;


import java.util.List;

public class DatabaseChange {
    private final Database database;
    private final List<String> documentIDs;

    DatabaseChange(Database database, List<String> documentIDs) { this.database = database; this.documentIDs = documentIDs; }

    public Database getDatabase() { return database; }
    public List<String> getDocumentIDs() { return documentIDs; }
    @Override public String toString() { return "DatabaseChange" + documentIDs; }
}
