/*
 * Extension that wraps a platform result set in the kmm ResultSet.
 */
@file:JvmName("ResultSetKt")

package com.couchbase.lite.kmm

internal fun ActualResultSet.asResultSet(): ResultSet = ResultSet(this)
