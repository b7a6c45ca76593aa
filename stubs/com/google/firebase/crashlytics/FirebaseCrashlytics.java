// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): keeps the crash log, custom keys, user id
// and recorded exceptions in memory and echoes them to the Android log; nothing is uploaded.
package com.google.firebase.crashlytics;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * The whole log is kept here, whereas Crashlytics keeps only about the last 64 KB of it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<>());
    private String userId;
    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void log(String message) {
        log.add(message);
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w(TAG, "recorded exception", throwable);
    }

    public void setCustomKey(String key, String value) { keys.put(key, value); }
    public void setCustomKey(String key, boolean value) { keys.put(key, String.valueOf(value)); }
    public void setCustomKey(String key, double value) { keys.put(key, String.valueOf(value)); }
    public void setCustomKey(String key, float value) { keys.put(key, String.valueOf(value)); }
    public void setCustomKey(String key, int value) { keys.put(key, String.valueOf(value)); }
    public void setCustomKey(String key, long value) { keys.put(key, String.valueOf(value)); }
    public void setUserId(String identifier) { this.userId = identifier; }
    /**
     * The flag is only stored and nothing here reads it, so log and recordException go on
     * recording after it is turned off, whereas Crashlytics then stops sending reports.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) { this.collectionEnabled = enabled; }
}
