/*
 * Adapter from Couchbase Lite's Logger interface to a Kermit logger tagged "CouchbaseLite". The
 * database reads the threshold from getLevel, and log drops anything below it again.
 */
package com.ralsario.shared.database.db

import co.touchlab.kermit.Kermit
import com.couchbase.lite.LogDomain
import com.couchbase.lite.LogLevel
import com.couchbase.lite.Logger

/**
 * Passes database log lines at or above the given level on to Kermit, tagged with their domain.
 */
class KermitLogger(kermit: Kermit, private val logLevel: LogLevel) : Logger {

    private val log = kermit.withTag("CouchbaseLite")

    override fun getLevel(): LogLevel = logLevel

    override fun log(level: LogLevel, domain: LogDomain, message: String) {
        // Compares by enum declaration order. Every level other than error, warning and info, such
        // as verbose, is logged at debug level.
        if (level.ordinal < logLevel.ordinal) return
        when (level) {
            LogLevel.ERROR -> log.e { "$domain: $message" }
            LogLevel.WARNING -> log.w { "$domain: $message" }
            LogLevel.INFO -> log.i { "$domain: $message" }
            else -> log.d { "$domain: $message" }
        }
    }
}
