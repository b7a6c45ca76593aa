/*
 * Describes a numeric form field: the shared field properties plus limits on minimum, significant
 * and decimal digits.
 */
package com.ralsario.android.sales.universal.features.forms

data class NumberComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val minDigits : Int,
    val maxSignificantDigits : Int,
    val maxDecimalDigits : Int
) : FieldComponent()
