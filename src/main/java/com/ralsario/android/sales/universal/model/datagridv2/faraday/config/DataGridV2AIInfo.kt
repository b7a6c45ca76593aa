/*
 * Reads one features JSON object twice: its full text is decoded into DataGridSettings, and the
 * flag comes from its "Enabled" key.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.config

import kotlinx.serialization.json.Json
import org.json.JSONException
import org.json.JSONObject

/**
 * The organisation's data-grid AI settings (the features' "DataGridAISettings" object): whether
 * the AI layer is on, and the buyer-score model. Without settings the layer is off.
 */
data class DataGridV2AIInfo(
    val settings: DataGridSettings = DataGridSettings(),
    val dataGridAIEnabled: Boolean = false,
) {
    companion object {
        private const val ENABLED = "Enabled"
        /**
         * Lets decoding pass over keys that DataGridSettings does not declare; the default Json
         * throws on them.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * A missing Enabled key gives false.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJsonObject(jsonObject: JSONObject): DataGridV2AIInfo = DataGridV2AIInfo(
            settings = json.decodeFromString(DataGridSettings.serializer(), jsonObject.toString()),
            dataGridAIEnabled = jsonObject.optBoolean(ENABLED, false),
        )
    }
}
