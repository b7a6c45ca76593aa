// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): replication credentials by user name and password.
package com.couchbase.lite;

public final class BasicAuthenticator extends Authenticator {
    private final String username;
    private final String password;

    public BasicAuthenticator(String username, String password) { this.username = username; this.password = password; }

    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
