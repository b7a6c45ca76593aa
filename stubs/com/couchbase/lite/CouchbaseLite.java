// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): library initialisation; keeps the context whose files folder holds databases.
package com.couchbase.lite;


import android.content.Context;
import java.io.File;

public final class CouchbaseLite {
    private static File filesDir;

    private CouchbaseLite() {}

    public static void init(Context context) { filesDir = context.getApplicationContext().getFilesDir(); }

    static File defaultDirectory() {
        // Without init() this stub falls back to a temp folder, while Couchbase Lite throws
        // IllegalStateException when it has not been initialised.
        return filesDir != null ? filesDir : new File(System.getProperty("java.io.tmpdir"), "couchbase-lite");
    }
}
