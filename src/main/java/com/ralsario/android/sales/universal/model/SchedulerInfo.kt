/*
 * Holds whether the user may schedule for others, read either by Gson or by fromJsonObject from an
 * org.json object.
 */
package com.ralsario.android.sales.universal.model

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class SchedulerInfo(
    @SerializedName("canScheduleOthers")
    val canSchedulerForOthers: Boolean = false,
) {
    companion object {
        private const val CAN_SCHEDULE_FOR_OTHERS = "canScheduleOthers"
        @JvmStatic
        fun fromJsonObject(jsonString: JSONObject): SchedulerInfo {
            // optBoolean yields false for a missing or non-boolean value, which matches the
            // constructor default.
            val canScheduleOthers = jsonString.optBoolean(CAN_SCHEDULE_FOR_OTHERS)
            return SchedulerInfo(
                canSchedulerForOthers = canScheduleOthers,
            )
        }
    }
}
