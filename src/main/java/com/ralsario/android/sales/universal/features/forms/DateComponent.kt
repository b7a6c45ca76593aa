package com.ralsario.android.sales.universal.features.forms

data class DateComponent(
    override val fieldId: String,
    override val name: String,
    override val required: Boolean,
    override val locale: String,
    override val source: String?,
    val showDay: Boolean,
    val showMonth: Boolean,
    val showYear: Boolean,
    val obfuscate: Boolean = false,
    val schedulerUrl: String
) : FieldComponent()
