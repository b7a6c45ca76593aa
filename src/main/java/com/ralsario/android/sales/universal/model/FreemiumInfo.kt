/*
 * Holds two advertising URLs read from JSON, either by Gson through the serialized names or by
 * fromJsonObject from an org.json object. The private constants repeat the same key names.
 */
package com.ralsario.android.sales.universal.model

import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject

data class FreemiumInfo(
    @SerializedName("advertisingUrlDefault")
    val advertUrl: String,
    @SerializedName("advertisingUrlIos")
    val advertUrlIOS: String,
) {
    companion object {
        private const val ADVERTISING_URL_DEFAULT = "advertisingUrlDefault"
        private const val ADVERTISING_URL_IOS = "advertisingUrlIos"

        @JvmStatic
        @Throws(JSONException::class)
        fun fromJsonObject(jsonString: JSONObject): FreemiumInfo {
            // getString throws JSONException when either key is absent, so both fields are
            // required.
            val defaultUrl = jsonString.getString(ADVERTISING_URL_DEFAULT)
            val iOSUrl = jsonString.getString(ADVERTISING_URL_IOS)
            return FreemiumInfo(
                advertUrl = defaultUrl,
                advertUrlIOS = iOSUrl,
            )
        }
    }
}
