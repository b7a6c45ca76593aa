/*
 * Holds compile-time switches for routing traffic through an HTTP proxy and for accepting
 * untrusted SSL, both set to false, plus the proxy endpoint.
 */
package com.ralsario.android.services.api;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxySettings {
    public static final boolean ENABLE_PROXY = false;
    public static final boolean ALLOW_UNTRUSTED_SSL = false;
    private static final String PROXY_HOST = "192.168.100.53";
    private static final int PROXY_PORT = 8888;
    /**
     * createUnresolved skips the DNS lookup when the class loads; the host is looked up only when
     * a connection goes through the proxy.
     */
    public static final Proxy PROXY = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(PROXY_HOST, PROXY_PORT));
}
