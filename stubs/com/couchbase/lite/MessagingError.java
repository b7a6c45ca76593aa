// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): an error closing a message-endpoint connection.
package com.couchbase.lite;

public final class MessagingError {
    private final Exception error;
    private final boolean recoverable;

    public MessagingError(Exception error, boolean isRecoverable) { this.error = error; this.recoverable = isRecoverable; }

    public Exception getError() { return error; }
    public boolean isRecoverable() { return recoverable; }
}
