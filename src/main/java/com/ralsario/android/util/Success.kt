/*
 * Success case of ResponseItem, wrapping the returned value.
 */
package com.ralsario.android.util

data class Success<Type>(val value: Type) : ResponseItem<Type>()
