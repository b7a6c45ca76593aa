/*
 * Shared entry point that passes the Android context to platform initialisation.
 */
package com.couchbase.lite.kmm

import android.content.Context

object CouchbaseLite {
    /**
     * Must run before the first Database is opened.
     */
    fun init(context: Context) {
        com.couchbase.lite.CouchbaseLite.init(context)
    }
}
