/*
 * Fetches the lead-type form trees for the country named by the two-letter code in the lead's
 * address, and leaves the lookup to the form querier.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import com.ralsario.android.sales.universal.features.forms.FormQuerierImpl
import com.ralsario.android.sales.universal.features.forms.FormTree
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.Lead

internal class FormTreeQuery(private val formQuerier: FormQuerierImpl, private val lead: Lead) {

    suspend operator fun invoke(): List<FormTree> {
        return formQuerier.queryFormsByType(Form.Type.LEAD, lead.address.countryCodeAlpha2)
    }
}
