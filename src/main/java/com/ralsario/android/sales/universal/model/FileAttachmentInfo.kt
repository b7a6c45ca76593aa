/*
 * Holds attachment limits read from JSON, either by Gson through the serialized names or by
 * fromJsonObject from an org.json object.
 */
package com.ralsario.android.sales.universal.model

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class FileAttachmentInfo(
    @SerializedName("MaxFileLimit")
    val maxFileLimit: Int,
    @SerializedName("MaxFileSize")
    val maxFileSize: Int,
) {
    companion object {
        @JvmStatic
        fun fromJsonObject(jsonString: JSONObject): FileAttachmentInfo {
            // A missing or non-integer field becomes 0 instead of throwing, so this parser does
            // not fail on bad fields.
            val maxSize = runCatching { jsonString.getInt("MaxFileSize") }.getOrElse { 0 }
            val maxFileLimit = runCatching { jsonString.getInt("MaxFileLimit") }.getOrElse { 0 }
            return FileAttachmentInfo(
                maxFileLimit = maxFileLimit,
                maxFileSize = maxSize,
            )
        }
    }
}
