/*
 * Two-value enum, IN_PERSON and REMOTE, with no behavior attached.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

enum class SignMethod {
    IN_PERSON, REMOTE
}
