package com.ralsario.android.util.tracking

/** Wraps a recoverable, non-fatal error together with its cause. */
class NonFatalException(message: String, cause: Throwable) : Exception(message, cause)
