/*
 * Shows an invalid-postal-code error on the fragment's postal code field when the field has text
 * that the helper rejects.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import com.ralsario.android.sales.universal.R

private class CheckValidPostalCodeAction(
    private val fragment: LeadInfoFragment,
    private val helper: LeadInfoFragment.LeadInfoHelper
) {

    suspend operator fun invoke() {
        // A missing or blank field skips the check, so it never gets an error, and a valid entry
        // leaves any earlier error in place.
        if (fragment.postalCodeField?.text.isNullOrBlank()) return
        if (!helper.hasValidPostalCode()) {
            fragment.postalCodeField?.error = fragment.getString(R.string.invalid_postal_code_error)
        }
    }
}

internal suspend fun checkValidPostalCodeSuspend(
    fragment: LeadInfoFragment,
    leadInfoHelper: LeadInfoFragment.LeadInfoHelper
) = CheckValidPostalCodeAction(fragment, leadInfoHelper)()
