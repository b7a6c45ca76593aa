/*
 * Extension that wraps a platform result in the kmm Result type.
 */
@file:JvmName("ResultKt")

package com.couchbase.lite.kmm

internal fun ActualResult.asResult(): Result = Result(this)
