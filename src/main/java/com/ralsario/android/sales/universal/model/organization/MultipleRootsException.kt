/*
 * Module-internal exception whose message is passed straight to Exception.
 */
package com.ralsario.android.sales.universal.model.organization

internal class MultipleRootsException(message: String) : Exception(message)
