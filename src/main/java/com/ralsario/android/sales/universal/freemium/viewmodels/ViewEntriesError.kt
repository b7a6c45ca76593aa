/*
 * Sealed root of the entry error cases, so a when over them can be exhaustive.
 */
package com.ralsario.android.sales.universal.freemium.viewmodels

sealed class ViewEntriesError
