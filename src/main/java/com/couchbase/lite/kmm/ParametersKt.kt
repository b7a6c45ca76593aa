/*
 * Wraps an existing library Parameters through the primary constructor.
 */
package com.couchbase.lite.kmm

fun com.couchbase.lite.Parameters.asParameters(): Parameters = Parameters(this)
