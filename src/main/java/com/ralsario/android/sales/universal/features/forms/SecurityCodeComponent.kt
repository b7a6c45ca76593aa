/*
 * Carries a security-code field's settings as immutable data: the shared FieldComponent properties
 * plus numeric, digit and length options.
 */
package com.ralsario.android.sales.universal.features.forms

data class SecurityCodeComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val isNumeric: Boolean,
    val numUnobfuscatedDigits: Int,
    val minLength: Int,
    val maxLength: Int
) : FieldComponent()
