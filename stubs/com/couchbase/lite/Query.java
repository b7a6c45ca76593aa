// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a query that can run and be observed.
package com.couchbase.lite;

import java.util.concurrent.Executor;

public interface Query {
    ResultSet execute() throws CouchbaseLiteException;
    String explain() throws CouchbaseLiteException;
    Parameters getParameters();
    void setParameters(Parameters parameters);
    ListenerToken addChangeListener(QueryChangeListener listener);
    ListenerToken addChangeListener(Executor executor, QueryChangeListener listener);
    void removeChangeListener(ListenerToken token);
}
