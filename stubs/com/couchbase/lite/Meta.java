// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): metadata expressions of the current document.
package com.couchbase.lite;

public final class Meta {
    private Meta() {}

    public static final MetaExpression id = new MetaExpression("id", c -> c.doc == null ? null : c.doc.id);
    public static final MetaExpression sequence = new MetaExpression("sequence", c -> c.doc == null ? null : c.doc.sequence);
    /**
     * Always false here, unlike Couchbase Lite, which gives true for deleted documents.
     */
    public static final MetaExpression deleted = new MetaExpression("deleted", c -> false);
    public static final MetaExpression revisionID = new MetaExpression("revisionID", c -> c.doc == null ? null : c.doc.getRevisionID());
    public static final MetaExpression expiration = new MetaExpression("expiration", c -> {
        java.util.Date d = c.doc == null || c.db == null ? null : c.db.expirationOf(c.doc.id);
        return d == null ? null : d.getTime();
    });
}
