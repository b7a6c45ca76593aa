// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): one changed document.
package com.couchbase.lite;


public class DocumentChange {
    private final Database database;
    private final String documentID;

    DocumentChange(Database database, String documentID) { this.database = database; this.documentID = documentID; }

    public Database getDatabase() { return database; }
    public String getDocumentID() { return documentID; }
    @Override public String toString() { return "DocumentChange{" + documentID + "}"; }
}
