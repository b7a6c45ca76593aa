// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): replication credentials by session cookie.
package com.couchbase.lite;

public final class SessionAuthenticator extends Authenticator {
    private final String sessionID;
    private final String cookieName;

    public SessionAuthenticator(String sessionID) { this(sessionID, "SyncGatewaySession"); }
    public SessionAuthenticator(String sessionID, String cookieName) {
        this.sessionID = sessionID;
        this.cookieName = cookieName != null ? cookieName : "SyncGatewaySession";
    }

    public String getSessionID() { return sessionID; }
    public String getCookieName() { return cookieName; }
}
