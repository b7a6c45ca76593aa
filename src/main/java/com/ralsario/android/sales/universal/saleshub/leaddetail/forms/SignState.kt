/*
 * Three-value enum; NONE is declared first, so its ordinal is 0.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

enum class SignState {
    NONE, WAIT_SYNC_START, WAIT_SYNC_RESPONSE
}
