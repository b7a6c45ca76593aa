package com.ralsario.android.sales.universal.features.forms

data class TextComponent(
        override val fieldId: String,
        override val name: String,
        override val required: Boolean,
        override val locale: String,
        override val source: String?,
        val minLength: Int,
        val maxLength: Int,
        val numLines: Int,
        val obfuscate: Boolean = false
) : FieldComponent()
