/*
 * Holds an integer code and a nullable set of field strings as one error case.
 */
package com.ralsario.android.sales.universal.freemium.viewmodels

data class InvalidEntriesError(val code: Int, val fields: Set<String>?) : ViewEntriesError()
