/*
 * Concrete group node that holds an id, display name, required flag, locale and the child form
 * components it groups.
 */
package com.ralsario.android.sales.universal.features.forms

internal data class GenericGroupComponent(
    override val groupId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val components: List<FormComponent>
) : GroupComponent()
