// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): options of a peer-to-peer endpoint listener.
package com.couchbase.lite;

public final class URLEndpointListenerConfiguration {
    private final Database database;
    private int port;
    private String networkInterface;
    private boolean tlsDisabled;
    private TLSIdentity tlsIdentity;
    private boolean readOnly;
    private boolean deltaSyncEnabled;

    public URLEndpointListenerConfiguration(Database database) { this.database = database; }

    public URLEndpointListenerConfiguration(URLEndpointListenerConfiguration c) {
        this(c.database);
        port = c.port; networkInterface = c.networkInterface; tlsDisabled = c.tlsDisabled;
        tlsIdentity = c.tlsIdentity; readOnly = c.readOnly; deltaSyncEnabled = c.deltaSyncEnabled;
    }

    public Database getDatabase() { return database; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getNetworkInterface() { return networkInterface; }
    public void setNetworkInterface(String networkInterface) { this.networkInterface = networkInterface; }
    public boolean isTlsDisabled() { return tlsDisabled; }
    public void setDisableTls(boolean disable) { this.tlsDisabled = disable; }
    public TLSIdentity getTlsIdentity() { return tlsIdentity; }
    public void setTlsIdentity(TLSIdentity identity) { this.tlsIdentity = identity; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public boolean isDeltaSyncEnabled() { return deltaSyncEnabled; }
    public void setEnableDeltaSync(boolean enable) { this.deltaSyncEnabled = enable; }
}
