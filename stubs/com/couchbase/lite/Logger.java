// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a custom log sink.
package com.couchbase.lite;


public interface Logger {
    LogLevel getLevel();
    void log(LogLevel level, LogDomain domain, String message);
}
