// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): replicator options.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractReplicatorConfiguration {
    public enum ReplicatorType { PUSH_AND_PULL, PUSH, PULL }

    private final Database database;
    private final Endpoint target;
    private ReplicatorType replicatorType = ReplicatorType.PUSH_AND_PULL;
    private boolean continuous;
    private Authenticator authenticator;
    private Map<String, String> headers = new HashMap<>();
    private byte[] pinnedServerCertificate;
    private List<String> channels;
    private List<String> documentIDs;
    private ReplicationFilter pushFilter;
    private ReplicationFilter pullFilter;
    private ConflictResolver conflictResolver;

    AbstractReplicatorConfiguration(Database database, Endpoint target) { this.database = database; this.target = target; }

    AbstractReplicatorConfiguration(AbstractReplicatorConfiguration c) {
        this(c.database, c.target);
        replicatorType = c.replicatorType; continuous = c.continuous; authenticator = c.authenticator;
        headers = new HashMap<>(c.headers); pinnedServerCertificate = c.pinnedServerCertificate;
        channels = c.channels == null ? null : new ArrayList<>(c.channels);
        documentIDs = c.documentIDs == null ? null : new ArrayList<>(c.documentIDs);
        pushFilter = c.pushFilter; pullFilter = c.pullFilter; conflictResolver = c.conflictResolver;
    }

    public Database getDatabase() { return database; }
    public Endpoint getTarget() { return target; }
    public ReplicatorType getReplicatorType() { return replicatorType; }
    public void setReplicatorType(ReplicatorType type) { this.replicatorType = type; }
    public boolean isContinuous() { return continuous; }
    /**
     * Setters here return void, whereas Couchbase Lite's configuration setters return the
     * configuration so calls can be chained.
     */
    public void setContinuous(boolean continuous) { this.continuous = continuous; }
    public Authenticator getAuthenticator() { return authenticator; }
    public void setAuthenticator(Authenticator authenticator) { this.authenticator = authenticator; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = new HashMap<>(headers); }
    public byte[] getPinnedServerCertificate() { return pinnedServerCertificate; }
    public void setPinnedServerCertificate(byte[] certificate) { this.pinnedServerCertificate = certificate; }
    public List<String> getChannels() { return channels; }
    public void setChannels(List<String> channels) { this.channels = channels; }
    public List<String> getDocumentIDs() { return documentIDs; }
    public void setDocumentIDs(List<String> documentIDs) { this.documentIDs = documentIDs; }
    public ReplicationFilter getPushFilter() { return pushFilter; }
    public void setPushFilter(ReplicationFilter filter) { this.pushFilter = filter; }
    public ReplicationFilter getPullFilter() { return pullFilter; }
    public void setPullFilter(ReplicationFilter filter) { this.pullFilter = filter; }
    public ConflictResolver getConflictResolver() { return conflictResolver; }
    public void setConflictResolver(ConflictResolver resolver) { this.conflictResolver = resolver; }
}
