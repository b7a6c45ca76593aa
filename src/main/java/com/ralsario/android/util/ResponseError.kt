/*
 * Failure case of ResponseItem, carrying the throwable that caused it.
 */
package com.ralsario.android.util

data class ResponseError<Type>(val error: Throwable) : ResponseItem<Type>()
