// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): error raised by database and query calls.
package com.couchbase.lite;


public class CouchbaseLiteException extends Exception {
    private final String domain;
    private final int code;

    public CouchbaseLiteException(String message) { this(message, null, "CouchbaseLite", 0); }
    public CouchbaseLiteException(String message, Throwable cause) { this(message, cause, "CouchbaseLite", 0); }
    public CouchbaseLiteException(String message, String domain, int code) { this(message, null, domain, code); }
    public CouchbaseLiteException(String message, Throwable cause, String domain, int code) {
        super(message, cause);
        this.domain = domain;
        this.code = code;
    }

    public String getDomain() { return domain; }
    public int getCode() { return code; }
}
