/*
 * Models one AI-provided data segment whose subject, display value and attribute are all optional,
 * and it can be serialized both through kotlinx.serialization and through Java serialization. The
 * nested enums map segment-type strings and attribute label keys, with each key resolving to a
 * drawable icon. The companion lists group the labels into individual and household data points,
 * and the household list reuses ImageType keys so those labels match the icon lookup.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.config

import com.ralsario.android.sales.universal.R
import kotlinx.serialization.Serializable

@Serializable
data class DataGridV2AISegment(
    val subject: String? = null,
    val displayValue: String? = null,
    val attribute: String? = null,
) : java.io.Serializable {
    enum class SegmentType(val value: String) {
        BUILDING("Building"),
        OCCUPANT("Occupant")
    }

    enum class ImageType(val key: String, val drawable: Int) {
        YearBuilt("Year home built", R.drawable.ic_year_built),
        HomeValue("Home value", R.drawable.ic_home_value),
        SquareFootage("Square footage", R.drawable.ic_square_footage),
        AgeOfHome("Age", R.drawable.ic_age_of_home),
        Occupants("Number of occupants", R.drawable.ic_occupants),
        CreditScore("Blurred credit score", R.drawable.ic_credit_score),
        OwnerOccupied("Owner occupied", R.drawable.ic_owner_occupied),
        HouseholdIncome("Household income", R.drawable.ic_average_income),
        AveragePersonAge("Average Person's Age", R.drawable.ic_average_age_of_person),
        MoveInDate("Length of residence", R.drawable.ic_move_in_date),
        NewMover("New mover", R.drawable.ic_new_mover);

        companion object {
            /**
             * Returns null for a null key or for a key matching no entry, and the match is exact
             * and case-sensitive, so "Age" yields AgeOfHome while "age" yields null.
             */
            fun valueOfFromKey(key: String?): ImageType? {
                return key?.let { stringValue ->
                    entries.find { it.key == stringValue }
                }
            }
        }
    }

    /**
     * False for null, empty or the literal "Undefined", while a whitespace-only value still counts
     * as defined.
     */
    val isDisplayValueDefined: Boolean
        get() = !displayValue.isNullOrEmpty() && displayValue != "Undefined"

    companion object {
        /**
         * Plain strings, of which only "Age" and "Household income" match an ImageType key.
         */
        val individualDataPoints = listOf(
            "Age",
            "Gender",
            "Primary spoken language",
            "Occupancy",
            "Marital status",
            "Occupation",
            "Household income"
        )

        val houseHoldDataPoints = listOf(
            ImageType.YearBuilt.key,
            ImageType.HomeValue.key,
            ImageType.SquareFootage.key,
            ImageType.MoveInDate.key,
            ImageType.Occupants.key,
            ImageType.CreditScore.key
        )
    }
}
