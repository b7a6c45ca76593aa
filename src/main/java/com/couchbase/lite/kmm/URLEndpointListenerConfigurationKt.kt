/*
 * Lowest and highest TCP port numbers, 0 and 65535, as constants.
 */
@file:JvmName("URLEndpointListenerConfigurationKt")

package com.couchbase.lite.kmm

const val MIN_PORT: Int = 0
const val MAX_PORT: Int = 65535
