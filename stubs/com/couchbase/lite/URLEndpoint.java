// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a replication target by URL (ws: or wss:).
package com.couchbase.lite;

import java.net.URI;

public final class URLEndpoint implements Endpoint {
    private final URI url;

    public URLEndpoint(URI url) {
        String scheme = url.getScheme();
        if (!"ws".equals(scheme) && !"wss".equals(scheme)) throw new IllegalArgumentException("Invalid scheme for URLEndpoint url (" + url + "). It must be either ws: or wss:.");
        this.url = url;
    }

    public URI getURL() { return url; }
    @Override public String toString() { return "URLEndpoint{" + url + "}"; }
}
