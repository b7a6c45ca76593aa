/*
 * Loads FormTree results by form type or by id, each taking a default locale string.
 */
package com.ralsario.android.sales.universal.features.forms

import com.ralsario.android.sales.universal.model.Form

interface FormQuerier {
    fun queryFormsByType(formType: Form.Type, defaultLocale: String): List<FormTree>
    fun queryForm(formId: String, defaultLocale: String): FormTree?
}
