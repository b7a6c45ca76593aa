// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a plain peer-to-peer endpoint listener: it records started/stopped and opens no socket.
package com.couchbase.lite;

import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class URLEndpointListener {
    private final URLEndpointListenerConfiguration config;
    private boolean running;

    public URLEndpointListener(URLEndpointListenerConfiguration config) { this.config = new URLEndpointListenerConfiguration(config); }

    public URLEndpointListenerConfiguration getConfig() { return new URLEndpointListenerConfiguration(config); }
    public int getPort() { return running ? config.getPort() : -1; }
    /**
     * Always empty here, while Couchbase Lite lists the URLs a running listener accepts
     * connections on.
     */
    public List<URI> getUrls() { return Collections.emptyList(); }
    public ConnectionStatus getStatus() { return running ? new ConnectionStatus(0, 0) : null; }
    public TLSIdentity getTlsIdentity() { return config.isTlsDisabled() ? null : config.getTlsIdentity(); }
    public void start() throws CouchbaseLiteException { running = true; }
    public void stop() { running = false; }
}
