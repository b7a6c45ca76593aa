/*
 * Groups nested form components under one section, with a flag for whether its title is shown.
 */
package com.ralsario.android.sales.universal.features.forms

data class SectionGroupComponent(
    override val groupId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    val showTitle: Boolean,
    override val components: List<FormComponent>
) : GroupComponent()
