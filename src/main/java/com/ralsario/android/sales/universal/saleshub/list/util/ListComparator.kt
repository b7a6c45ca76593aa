/*
 * Builds a Comparator<Lead> from a sort menu item id, covering name, distance and appointment
 * time, each ascending or descending. Any id not matched falls back to descending appointment
 * time. Names that cannot be read, or are empty, and missing appointments sort after all others in
 * both directions.
 */
package com.ralsario.android.sales.universal.saleshub.list.util

import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.util.Log
import java.util.Comparator
import java.util.Date
import java.util.Locale

object ListComparator {

    /**
     * The comparator captures lastSortOption, so a new one must be built when the sort option
     * changes.
     */
    fun getLeadListComparator(lastSortOption: Int): Comparator<Lead> {
        return Comparator { lhs, rhs ->
            getComparison(lhs, rhs, lastSortOption)
        }
    }

    private fun getComparison(lhs: Lead, rhs: Lead, lastSortOption: Int): Int {
        val value: Int = when (lastSortOption) {
            // handle all sort options - ascending & descending
            R.id.option_ascending_name -> nameComparator(lowercaseName(lhs), lowercaseName(rhs))
            // Descending order swaps the arguments, but nameComparator treats empty names first,
            // so they still end up last.
            R.id.option_descending_name -> nameComparator(lowercaseName(rhs), lowercaseName(lhs))
            R.id.option_ascending_distance -> distanceComparator(lhs, rhs)
            R.id.option_descending_distance -> distanceComparator(lhs, rhs, false)
            R.id.option_ascending_appointment -> appointmentComparator(lhs, rhs)
            R.id.option_descending_appointment -> appointmentComparator(lhs, rhs, false)
            else -> appointmentComparator(lhs, rhs, false)
        }
        return value
    }

    private fun distanceComparator(lhs: Lead, rhs: Lead, isAscending: Boolean = true): Int {
        val lhsDistance = lhs.distanceToCurrentLocation
        val rhsDistance = rhs.distanceToCurrentLocation
        return if (isAscending) {
            // Only the sign of the float difference is kept; for example, 2.5 - 7.0 = -4.5 gives
            // -1, putting the nearer lead first.
            comparatorValue(lhsDistance - rhsDistance)
        } else {
            comparatorValue(rhsDistance - lhsDistance)
        }
    }

    // A lead whose contact cannot be read counts as having an empty name, so it sorts last in
    // both orders.
    private fun lowercaseName(lead: Lead): String = try {
        lead.primaryContact.fullName.lowercase(Locale.getDefault())
    } catch (e: Throwable) {
        Log.exception(e)
        ""
    }

    private fun nameComparator(fullName1: String, fullName2: String): Int {
        return when {
            // An empty name always counts as greater, so ("", "bob") gives 1 and ("bob", "") gives
            // -1.
            fullName1.isEmpty() -> if (fullName2.isEmpty()) 0 else 1
            fullName2.isEmpty() -> -1
            else -> fullName1.compareTo(fullName2)
        }
    }

    private fun appointmentComparator(lhs: Lead, rhs: Lead, isAscending: Boolean = true): Int {
        val appointmentOne = lhs.mostRecentAppointmentTime
        val appointmentTwo = rhs.mostRecentAppointmentTime
        return when {
            // A missing appointment always counts as greater, so those leads fall after dated ones
            // whichever direction is used.
            appointmentOne == null -> if (appointmentTwo == null) 0 else 1
            appointmentTwo == null -> -1
            else -> {
                if (isAscending) {
                    appointmentOne.compareTo(appointmentTwo)
                } else {
                    appointmentTwo.compareTo(appointmentOne)
                }
            }
        }
    }

    // We can't just return an int from a numerical subtraction because all floats are mapped down to a [-1, 0, 1] range
    private fun comparatorValue(value: Float): Int {
        // A NaN difference is neither above nor below zero, so it compares as equal.
        return when {
            value > 0 -> 1
            value < 0 -> -1
            else -> 0
        }
    }
}
