/*
 * Contract for reading form, group and field entities and their settings, with inTransaction to
 * group several reads into one database transaction.
 */
package com.ralsario.android.sales.universal.features.forms

import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormField
import com.ralsario.android.sales.universal.model.FormGroup

interface FormDaoQuerier {
    /**
     * Returns whatever func returns, after running it inside a transaction.
     */
    fun <T> inTransaction(func: () -> T): T
    fun queryFormEntitiesByType(type: Form.Type): List<Form>
    fun queryFormEntityById(id: String): Form?
    fun queryGroupEntitiesByIds(ids: List<String>): List<FormGroup>
    fun queryFieldEntitiesByIds(ids: List<String>): List<FormField>
    fun queryFormEntitySettings(form: Form): Map<String, FieldValue>
    fun queryGroupEntitySettings(group: FormGroup): Map<String, FieldValue>
    fun queryFieldEntitySettings(field: FormField): Map<String, FieldValue>
}
