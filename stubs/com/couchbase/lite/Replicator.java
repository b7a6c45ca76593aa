// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a plain replicator: there is no Sync Gateway to reach, so start() goes idle (continuous) or
// stopped (one-shot) without transferring anything, and stop() stops; listeners hear each change.
package com.couchbase.lite;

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

    public void start(boolean resetCheckpoint) {
        set(ActivityLevel.CONNECTING);
        set(config.isContinuous() ? ActivityLevel.IDLE : ActivityLevel.STOPPED);
    }

    public void stop() { if (status.getActivityLevel() != ActivityLevel.STOPPED) set(ActivityLevel.STOPPED); }

    private void set(ActivityLevel level) {
        status = new Status(level, null);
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
