/*
 * Initializes the database library when a context is given, reports a fixed debug flag, and
 * recursively deletes every filesDir entry whose name ends in the synced database suffix.
 */
package com.ralsario.shared

import android.content.Context
import com.couchbase.lite.kmm.CouchbaseLite

fun init(application: Context?) {
    application?.let { CouchbaseLite.init(application) }
}

fun isDevDebug(): Boolean {
    return false
}

fun deleteSyncedDb(application: Context) {
    application
        .filesDir
        .listFiles { _, name -> name.endsWith("-synced.cblite2") }
        ?.forEach { dbs ->
            dbs.deleteRecursively()
        }
}
