/*
 * Sealed base for response outcomes such as Success and ResponseError.
 */
package com.ralsario.android.util

sealed class ResponseItem<Type>
