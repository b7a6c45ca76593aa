// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a plain replicator: start() presents a session
// authenticator's cookie to the gateway at the URL endpoint (https for wss) and stops with error 10000 + the HTTP
// status when it is refused (10401 for a session it does not take); else it goes idle (continuous) or stopped
// (one-shot) without transferring anything, and stop() stops; listeners hear each change.
package com.couchbase.lite;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class Replicator {
    public enum ActivityLevel { STOPPED, OFFLINE, CONNECTING, IDLE, BUSY }

    public static final class Progress {
        private final long completed;
        private final long total;

        Progress(long completed, long total) { this.completed = completed; this.total = total; }

        public long getCompleted() { return completed; }
        public long getTotal() { return total; }
    }

    public static final class Status {
        private final ActivityLevel activityLevel;
        private final Progress progress;
        private final CouchbaseLiteException error;

        Status(ActivityLevel activityLevel, CouchbaseLiteException error) {
            // Progress is always 0 of 0 in this stub, while Couchbase Lite reports the amount
            // transferred.
            this.activityLevel = activityLevel; this.progress = new Progress(0, 0); this.error = error;
        }

        public ActivityLevel getActivityLevel() { return activityLevel; }
        public Progress getProgress() { return progress; }
        public CouchbaseLiteException getError() { return error; }
        @Override public String toString() { return "Status{" + activityLevel + (error == null ? "" : ", " + error.getMessage()) + "}"; }
    }

    private final ReplicatorConfiguration config;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private volatile Status status = new Status(ActivityLevel.STOPPED, null);

    public Replicator(ReplicatorConfiguration config) { this.config = new ReplicatorConfiguration(config); }

    public ReplicatorConfiguration getConfig() { return new ReplicatorConfiguration(config); }
    public Status getStatus() { return status; }

    public void start() { start(false); }

    /**
     * resetCheckpoint is ignored here, while Couchbase Lite then replicates from the start instead
     * of from its saved checkpoint.
     */
    public void start(boolean resetCheckpoint) {
        set(ActivityLevel.CONNECTING, null);
        // In this stub other targets or authenticators never connect and settle at once, while
        // Couchbase Lite would open a connection and replicate.
        if (!(config.getTarget() instanceof URLEndpoint) || !(config.getAuthenticator() instanceof SessionAuthenticator)) {
            set(config.isContinuous() ? ActivityLevel.IDLE : ActivityLevel.STOPPED, null);
            return;
        }
        Thread connect = new Thread(() -> {
            CouchbaseLiteException refused = refusal((URLEndpoint) config.getTarget(), (SessionAuthenticator) config.getAuthenticator());
            if (status.getActivityLevel() != ActivityLevel.CONNECTING) return;
            if (refused != null) set(ActivityLevel.STOPPED, refused);
            else set(config.isContinuous() ? ActivityLevel.IDLE : ActivityLevel.STOPPED, null);
        }, "replicator");
        connect.setDaemon(true);
        connect.start();
    }

    /** The gateway's answer to the session cookie: null when it takes it. */
    private static CouchbaseLiteException refusal(URLEndpoint target, SessionAuthenticator session) {
        URI url = target.getURL();
        try {
            // This stub only sends a plain HTTP(S) request with the cookie to the path plus a
            // slash, while Couchbase Lite opens a WebSocket replication connection.
            HttpURLConnection connection = (HttpURLConnection) new URL(url.getScheme().equals("wss") ? "https" : "http",
                    url.getHost(), url.getPort(), url.getPath() + "/").openConnection();
            connection.setRequestProperty("Cookie", session.getCookieName() + "=" + session.getSessionID());
            int code = connection.getResponseCode();
            connection.disconnect();
            return code < 300 ? null : new CouchbaseLiteException("HTTP " + code, "CouchbaseLite", 10000 + code);
        } catch (IOException e) {
            return new CouchbaseLiteException(e.toString(), e, "Network", 0);
        }
    }

    public void stop() { if (status.getActivityLevel() != ActivityLevel.STOPPED) set(ActivityLevel.STOPPED, null); }

    private void set(ActivityLevel level, CouchbaseLiteException error) {
        status = new Status(level, error);
        Database.log.log(LogLevel.INFO, LogDomain.REPLICATOR, "Replicator " + level);
        ReplicatorChange change = new ReplicatorChange(this, status);
        for (Object[] l : listeners) {
            ReplicatorChangeListener listener = (ReplicatorChangeListener) l[0];
            if (l[1] != null) ((Executor) l[1]).execute(() -> listener.changed(change)); else listener.changed(change);
        }
    }

    public ListenerToken addChangeListener(ReplicatorChangeListener listener) { return addChangeListener(null, listener); }

    public ListenerToken addChangeListener(Executor executor, ReplicatorChangeListener listener) {
        Object[] entry = {listener, executor};
        listeners.add(entry);
        return new ListenerToken(() -> listeners.remove(entry));
    }

    public void removeChangeListener(ListenerToken token) { if (token != null) token.remover.run(); }
}
