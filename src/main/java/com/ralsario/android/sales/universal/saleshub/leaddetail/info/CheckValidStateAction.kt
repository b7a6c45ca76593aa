/*
 * Shows an invalid-state error on the fragment's state field when the field has text that the
 * helper rejects.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import com.ralsario.android.sales.universal.R

private class CheckValidStateAction(
    private val fragment: LeadInfoFragment,
    private val helper: LeadInfoFragment.LeadInfoHelper
) {

    suspend operator fun invoke() {
        // A missing or blank field is skipped, and a passing check leaves any earlier error
        // untouched.
        if (fragment.stateField?.text.isNullOrBlank()) return
        if (!helper.hasValidState()) {
            fragment.stateField?.error = fragment.getString(R.string.invalid_state_error)
        }
    }
}

internal suspend fun checkValidStateSuspend(
    fragment: LeadInfoFragment,
    leadInfoHelper: LeadInfoFragment.LeadInfoHelper
) = CheckValidStateAction(fragment, leadInfoHelper)()
