/*
 * Describes a social security number field that carries only the shared FieldComponent properties.
 */
package com.ralsario.android.sales.universal.features.forms

data class SocialSecurityNumberComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?
) : FieldComponent()
