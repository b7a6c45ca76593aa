/*
 * Models an upload reply as an ok flag, optional file metadata and an optional error string.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

data class FilesUploadResponse (
    val ok: Boolean,
    val file: com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api.File?,
    val error: String?
)
