/*
 * Data holder for an ACH form group: id, name, required flag, locale and child components.
 */
package com.ralsario.android.sales.universal.features.forms

data class AchGroupComponent(
    override val groupId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val components: List<FormComponent>
) : GroupComponent()
