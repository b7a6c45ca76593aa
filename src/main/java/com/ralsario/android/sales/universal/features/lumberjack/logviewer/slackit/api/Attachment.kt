/*
 * Holds an attachment's id, text and fallback text as plain values.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

data class Attachment(
    val fallback: String,
    val id: Int,
    val text: String
)
