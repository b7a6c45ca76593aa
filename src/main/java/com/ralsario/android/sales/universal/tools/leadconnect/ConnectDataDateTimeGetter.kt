/*
 * Reads a Date from the subclass and renders it as an ISO 8601 date-time string; a missing date
 * gives null, and so does the inherited getFieldValue.
 */
package com.ralsario.android.sales.universal.tools.leadconnect

import com.ralsario.android.util.extensions.toIso8601DateTimeString
import java.util.Date

abstract class ConnectDataDateTimeGetter<T> : ConnectDataStringGetter<T>() {
    @Throws(Exception::class)
    protected abstract fun getDate(obj: T): Date?

    @Throws(Exception::class)
    override fun getConnectData(obj: T): String? {
        val date = getDate(obj) ?: return null
        return date.toIso8601DateTimeString()
    }
}
