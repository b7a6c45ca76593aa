/*
 * Sends log output to Firebase Crashlytics: each call writes one text line prefixed with a
 * one-letter severity and the tag, and any throwable is also recorded as an exception report.
 */
package com.ralsario.android.util.log

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogger : Logger() {

    override fun log(
        severity: Severity,
        message: String,
        tag: String,
        throwable: Throwable?
    ) {
        FirebaseCrashlytics.getInstance()
            .log("${severity.severityString()}/$tag: $message")
        // Runs only when a throwable is given; the text line above is written either way.
        throwable?.let { FirebaseCrashlytics.getInstance().recordException(it) }
    }

    private fun Severity.severityString() = when (this) {
        Severity.Verbose -> "V"
        Severity.Debug -> "D"
        Severity.Info -> "I"
        Severity.Warn -> "W"
        Severity.Error -> "E"
        Severity.Assert -> "A"
        else -> "?"
    }
}
