/*
 * Holds one integer msg as a ViewEntriesError case, compared by value.
 */
package com.ralsario.android.sales.universal.freemium.viewmodels

data class JobTitleError(val msg: Int) : ViewEntriesError()
