// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): decides which documents replicate.
package com.couchbase.lite;

import java.util.EnumSet;

public interface ReplicationFilter {
    boolean filtered(Document document, EnumSet<DocumentFlag> flags);
}
