/*
 * Sealed base for components that group child components, so its subclasses must share its package
 * and module.
 */
package com.ralsario.android.sales.universal.features.forms

sealed class GroupComponent : FormComponent() {
    abstract val groupId: String

    abstract val name: String

    abstract val required: Boolean

    abstract val locale: String

    abstract val components: List<FormComponent>
}
