// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a TLS identity kept by alias (the stand-in holds no key material).
package com.couchbase.lite;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TLSIdentity {
    private static final Map<String, TLSIdentity> STORE = new ConcurrentHashMap<>();

    private final Map<String, String> attributes;
    private final Date expiration;

    private TLSIdentity(Map<String, String> attributes, Date expiration) { this.attributes = attributes; this.expiration = expiration; }

    public static TLSIdentity getIdentity(String alias) throws CouchbaseLiteException { return STORE.get(alias); }

    public static TLSIdentity createIdentity(boolean isServer, Map<String, String> attributes, Date expiration, String alias)
            throws CouchbaseLiteException {
        if (STORE.containsKey(alias)) throw new CouchbaseLiteException("An identity already exists for " + alias, "CouchbaseLite", 16);
        TLSIdentity id = new TLSIdentity(attributes, expiration != null ? expiration : new Date(System.currentTimeMillis() + 365L * 86_400_000L));
        STORE.put(alias, id);
        return id;
    }

    public static void deleteIdentity(String alias) throws CouchbaseLiteException { STORE.remove(alias); }

    /**
     * Always empty in this stub, while Couchbase Lite returns the identity's certificate chain.
     */
    public List<Certificate> getCerts() { return Collections.emptyList(); }
    public Date getExpiration() { return expiration; }
}
