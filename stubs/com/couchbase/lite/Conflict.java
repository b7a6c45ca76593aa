// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a local and a remote revision of one document.
package com.couchbase.lite;

public final class Conflict {
    private final String documentId;
    private final Document localDocument;
    private final Document remoteDocument;

    Conflict(String documentId, Document localDocument, Document remoteDocument) {
        this.documentId = documentId; this.localDocument = localDocument; this.remoteDocument = remoteDocument;
    }

    public String getDocumentId() { return documentId; }
    public Document getLocalDocument() { return localDocument; }
    public Document getRemoteDocument() { return remoteDocument; }
}
