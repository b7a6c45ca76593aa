/*
 * Tracks which objects are busy and since when, so callers can ask whether any work is still open
 * and get a text listing of it. flagAsWorking records the start time in a map keyed by the object,
 * and flagAsIdle removes it and passes that start time to a logger. The map is guarded by locking
 * on itself, while logging runs outside the lock. The logger is always a BenchmarkLogger, so each
 * balanced pair records its elapsed milliseconds under the object's simple class name and nothing
 * goes to Logcat.
 */
package com.ralsario.android.services;

import android.util.Log;

import com.ralsario.android.injection.util.TrackerInjection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper object to flag activity and detail just enough information when
 * something blocks.
 */
public class WorkTracker {
    private static final String TAG = "WorkTracker";
    /**
     * Keys are matched by equals and hashCode, so flagging the same object twice keeps only the
     * later start time and one flagAsIdle clears it.
     */
    private final Map<Object, Long> mWorkers = new HashMap<>();
    private final Logger mLogger = new BenchmarkLogger();

    public void flagAsWorking(Object object) {
        synchronized (mWorkers) {
            mWorkers.put(object, System.currentTimeMillis());
        }

        mLogger.logAdd(object);
    }

    public void flagAsIdle(Object object) {
        Long idleTime;
        synchronized (mWorkers) {
            // remove returns null when the object was never flagged or was already cleared, which
            // is the imbalanced case below.
            idleTime = mWorkers.remove(object);
        }

        if (idleTime == null) {
            mLogger.logImbalancedRemove(object);
        } else {
            // The value passed is the start timestamp, not a duration; the logger subtracts it
            // from the current time.
            mLogger.logRemove(object, idleTime);
        }
    }

    public boolean isAnyoneWorking() {
        synchronized (mWorkers) {
            return mWorkers.size() > 0;
        }
    }

    @Override
    public String toString() {
        return TAG + remainingString();
    }


    private String remainingString() {
        Map<Object, Long> workersCopy;
        synchronized (mWorkers) {
            if (mWorkers.size() == 0) {
                return "{}";
            }
            // Copies under the lock and formats outside it, so the lock is not held while each
            // key's toString runs.
            workersCopy = new HashMap<>(mWorkers);
        }

        final long now = System.currentTimeMillis();
        final StringBuilder str = new StringBuilder("{");
        final Iterator<Map.Entry<Object, Long>> iter = workersCopy.entrySet().iterator();
        while(iter.hasNext()) {
            final Map.Entry<Object, Long> entry = iter.next();
            final Object key = entry.getKey();
            // Holds the time elapsed since flagAsWorking; a start at 1000 with now at 1250 prints
            // key(250ms).
            final long idleTime = now - entry.getValue();
            str.append(key)
                    .append('(')
                    .append(idleTime)
                    .append("ms)");
            if (iter.hasNext()) {
                str.append(',');
            }
        }
        str.append('}');
        return str.toString();
    }

    //######################################################################################################################
    // Loggers
    //######################################################################################################################

    private interface Logger {
        void logAdd(Object object);
        void logRemove(Object object, long idleTime);
        void logImbalancedRemove(Object object);
    }

    private static class BenchmarkLogger implements Logger {
        @Override
        public void logAdd(Object object) {

        }

        @Override
        public void logRemove(Object object, long idleTime) {
            // idleTime is the start timestamp, so latency is elapsed time; a start at 5000 with
            // now at 5120 gives 120.
            final long latency = System.currentTimeMillis() - idleTime;
            // Uses the simple class name, so all instances of one class are recorded under the
            // same benchmark name.
            TrackerInjection.getTracker().recordBenchmark(object.getClass().getSimpleName(), latency);

        }

        @Override
        public void logImbalancedRemove(Object object) {

        }
    }

    private class SimpleLogger implements Logger {
        @Override
        public void logAdd(Object object) {
            Log.d(TAG, ">>> " + object);
        }

        @Override
        public void logRemove(Object object, long idleTime) {
            final long latency = System.currentTimeMillis() - idleTime;
            Log.d(TAG, "<<< " + object + " (" + latency + "ms)");
            TrackerInjection.getTracker().recordBenchmark(object.getClass().getSimpleName(), latency);

        }

        @Override
        public void logImbalancedRemove(Object object) {
            Log.w(TAG, "<<< " + object + " imbalanced remove");
        }
    }

    private class DebugLogger implements Logger {
        @Override
        public void logAdd(Object object) {
            // Appending WorkTracker.this adds the list of still-open workers through toString.
            Log.d(TAG, ">>> " + object + " :: " + WorkTracker.this);
        }

        @Override
        public void logRemove(Object object, long idleTime) {
            final long latency = System.currentTimeMillis() - idleTime;
            Log.d(TAG, "<<< " + object + " (" + latency + "ms) :: " + WorkTracker.this);
        }

        @Override
        public void logImbalancedRemove(Object object) {
            Log.w(TAG, "<<< " + object + " imbalanced remove :: " + WorkTracker.this);
        }
    }
}
