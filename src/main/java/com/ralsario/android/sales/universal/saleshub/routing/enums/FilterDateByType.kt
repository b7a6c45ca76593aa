/*
 * Maps the integer codes 1, 2 and 3 to the date fields that leads can be filtered by.
 */
package com.ralsario.android.sales.universal.saleshub.routing.enums

enum class FilterDateByType(val value: Int) {
    Created(1),
    Modified(2),
    Appointment(3);

    companion object {
        /**
         * Reverse lookup by code. For example, 2 gives Modified, and any code outside 1 to 3
         * throws IllegalStateException.
         */
        fun valueOf(num: Int): FilterDateByType {
            return when (num) {
                Created.value -> Created
                Modified.value -> Modified
                Appointment.value -> Appointment
                else -> throw IllegalStateException("value must be 1, 2, or 3.")
            }
        }
    }
}
