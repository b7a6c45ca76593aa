// Stand-in for Firebase Analytics (com.google.firebase.analytics): events and user properties are written to the
// Android log; nothing is uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String LOGIN = "login";
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String ITEM_ID = "item_id";
    }

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    public void logEvent(String name, Bundle params) { Log.d(TAG, name + " " + params); }
    public void setUserId(String id) { Log.d(TAG, "user id " + id); }
    public void setUserProperty(String name, String value) { Log.d(TAG, "user property " + name + "=" + value); }
    /**
     * This is ignored, so logEvent and the setters go on logging; the library stops collecting
     * when it is false.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) { }
}
