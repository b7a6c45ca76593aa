/*
 * Holds the metadata of one file as read from a JSON reply, in a data class whose read-only
 * properties Gson fills by matching JSON keys. Snake_case keys are bound through @SerializedName,
 * while every other property must match its JSON key exactly. FilesUploadResponse nests it as its
 * file payload.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Only editLink, lines, linesMore, preview, preview_highlight and previewIsTruncated are declared
 * nullable, so code reading this object must handle those as possibly absent. Renaming a property
 * without an annotation changes which JSON key it reads.
 */
data class File (
    val channels: List<Any>,
    @SerializedName("comments_count") val commentsCount: Int,
    val created: Int,
    @SerializedName("display_as_bot") val displayAsBot: Boolean,
    val editable: Boolean,
    @SerializedName("edit_link") val editLink: String?,
    @SerializedName("external_type") val externalType: String,
    val filetype: String,
    val groups: List<Any>,
    @SerializedName("has_rich_preview") val hasRichPreview: Boolean,
    val id: String,
    @SerializedName("image_exif_rotation") val imageExifRotation: Int,
    val ims: List<String>,
    @SerializedName("is_external") val isExternal: Boolean,
    @SerializedName("is_public") val isPublic: Boolean,
    @SerializedName("is_starred") val isStarred: Boolean,
    val lines: Int?,
    @SerializedName("lines_more") val linesMore: Int?,
    val mimetype: String,
    val mode: String,
    val name: String,
    val permalink: String,
    @SerializedName("permalink_public") val permalinkPublic: String,
    @SerializedName("pretty_type") val prettyType: String,
    @SerializedName("preview") val preview: String?,
    @SerializedName("preview_highlight") val preview_highlight: String?,
    @SerializedName("preview_is_truncated")  val previewIsTruncated: Boolean?,
    @SerializedName("public_url_shared") val publicUrlShared: Boolean,
    val shares: JSONObject,
    val size: Int,
    val timestamp: Int,
    val title: String,
    @SerializedName("url_private") val urlPrivate: String,
    @SerializedName("url_private_download") val urlPrivateDownload: String,
    val user: String,
    val username: String
)
