/*
 * Holds the selected tab index for the lifetime of the view model and formats a time-of-day
 * greeting with the cached user's first name.
 */
package com.ralsario.android.sales.universal.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ralsario.android.sales.universal.R
import java.util.Calendar

/**
 * Keeps the home screen's chosen tab across view re-creation and builds the greeting line.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    var selectedTab: Int = 0

    /**
     * "Good morning/afternoon/evening, <first name>" by the hour of the day now: morning before 12,
     * afternoon before 18.
     */
    fun getGreeting(): String {
        val app = getApplication<Application>()
        val firstName = com.ralsario.android.sales.universal.Application.getGlobalCache().user.firstName
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Hours 0–11 are morning, 12–17 afternoon and 18–23 evening. For example, 11:59 greets
        // morning, 12:00 afternoon and 18:00 evening.
        val greeting = when {
            hour < NOON -> R.string.greeting_morning
            hour < EVENING -> R.string.greeting_afternoon
            else -> R.string.greeting_evening
        }
        // firstName fills the string's format argument.
        return app.getString(greeting, firstName)
    }

    private companion object {
        const val NOON = 12
        const val EVENING = 18
    }
}
