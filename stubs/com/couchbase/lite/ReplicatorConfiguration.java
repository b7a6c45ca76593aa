// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): replicator options (adds the self-signed certificate switch).
package com.couchbase.lite;

public final class ReplicatorConfiguration extends AbstractReplicatorConfiguration {
    /**
     * Replicator here never reads this, while Couchbase Lite then accepts only a self-signed
     * server certificate.
     */
    private boolean acceptOnlySelfSignedServerCertificate;

    public ReplicatorConfiguration(Database database, Endpoint target) { super(database, target); }

    public ReplicatorConfiguration(ReplicatorConfiguration config) {
        super(config);
        acceptOnlySelfSignedServerCertificate = config.acceptOnlySelfSignedServerCertificate;
    }

    public boolean isAcceptOnlySelfSignedServerCertificate() { return acceptOnlySelfSignedServerCertificate; }
    public void setAcceptOnlySelfSignedServerCertificate(boolean value) { acceptOnlySelfSignedServerCertificate = value; }
}
