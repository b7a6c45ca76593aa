/*
 * Converts between kotlinx.datetime Instant and java.util.Date in both directions through epoch
 * milliseconds.
 */
package com.ralsario.shared.utils

import java.util.Date
import kotlinx.datetime.Instant

/**
 * Millisecond precision: anything finer is dropped.
 */
fun Instant.toDate(): Date = Date(toEpochMilliseconds())

fun Date.toKotlinInstant(): Instant = Instant.fromEpochMilliseconds(time)
