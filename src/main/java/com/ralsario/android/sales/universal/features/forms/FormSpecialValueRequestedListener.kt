/*
 * Shows picker dialogs on the given FragmentManager when a form asks for a date, a time, a
 * combined date-time or a scheduler value, and hands the picked value back as a Long through the
 * caller's callback. Date and time requests each open one dialog, and a date-time request chains
 * them: the date dialog first, then the time dialog, then the two results are merged into one
 * Long. Scheduler requests are not shown here; they are passed on to the function given to the
 * constructor. The class keeps no state beyond its two constructor values, and every request
 * builds new dialogs.
 */
package com.ralsario.android.sales.universal.features.forms

import androidx.fragment.app.FragmentManager
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.ralsario.android.sales.universal.features.forms.widgets.DatePickerFragment
import com.ralsario.android.util.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * The schedulerListener function receives the callback itself, so it is that function's job to
 * call onReceived or onCleared later.
 */
class FormSpecialValueRequestedListener(
    private val fragmentManager: FragmentManager,
    private val schedulerListener: (Date?, String, FormView.OnSpecialValueReceived<in Long>) -> Unit
) : FormView.OnSpecialValueRequestedListener {

    override fun onDateRequested(
        initialValue: Date?,
        type: FormView.OnSpecialValueRequestedListener.DateType,
        cb: FormView.OnSpecialValueReceived<in Long>
    ) {
        val cal = Calendar.getInstance()
        // With no initial value the calendar stays at the current moment, so the Y_M_D picker
        // opens on today.
        if (initialValue != null) cal.time = initialValue
        when (type) {
            FormView.OnSpecialValueRequestedListener.DateType.Y_M_D -> {
                CalendarDatePickerDialogFragment()
                    .setOnDateSetListener { dialog, year, month, day ->
                        cb.onReceived(DateUtils.dateToTimestamp(year, month, day))
                    }
                    .setPreselectedDate(
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                    )
                    .show(fragmentManager, null)
            }
            FormView.OnSpecialValueRequestedListener.DateType.Y_M -> {
                DatePickerFragment()
                    .setDialogType(FormView.OnSpecialValueRequestedListener.DateType.Y_M)
                    .setDateSetListener { view, year, month, day ->
                        cb.onReceived(DateUtils.dateToTimestamp(year, month, 1))
                    }.show(fragmentManager, null)

            }
            FormView.OnSpecialValueRequestedListener.DateType.M_D -> {
                DatePickerFragment()
                    .setDialogType(FormView.OnSpecialValueRequestedListener.DateType.M_D)
                    .setDateSetListener { view, year, month, day ->
                        cb.onReceived(DateUtils.dateToTimestamp(year, month, day))
                    }.show(fragmentManager, null)
            }
        }

    }

    override fun onTimeRequested(initialValue: Date?, cb: FormView.OnSpecialValueReceived<in Long>) {
        val cal = Calendar.getInstance()
        if (initialValue != null) cal.time = initialValue else {
            // Without an initial value, start at the next full hour
            if (cal.get(Calendar.MINUTE) != 0) {
                // Example: at 14:20 the hour becomes 15 and the minute 0, so the picker starts at
                // 15:00. At 23:20 the hour is set to 24, which a lenient Calendar rolls over to
                // 00:00 of the next day. Only the hour and minute are read afterwards.
                cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1)
                cal.set(Calendar.MINUTE, 0)
            }
        }
        val rtpd = RadialTimePickerDialogFragment()
            .setOnTimeSetListener { dialog, hour, minute ->
                cb.onReceived(
                    DateUtils.timeToTimestamp(hour, minute)
                )
            }
            .setStartTime(
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE)
            )

        rtpd.show(fragmentManager, null)
    }

    override fun onDateTimeRequested(initialValue: Date?, cb: FormView.OnSpecialValueReceived<in Long>) {
        onDateRequested(initialValue, FormView.OnSpecialValueRequestedListener.DateType.Y_M_D, object : FormView.OnSpecialValueReceived<Long> {
            override fun onReceived(value: Long) {
                val dc = Calendar.getInstance()
                dc.timeInMillis = value
                // The time dialog opens only after a date has been picked. It gets the same
                // initialValue, so its start time comes from that instant or from the next full
                // hour.
                onTimeRequested(initialValue, object : FormView.OnSpecialValueReceived<Long> {
                    override fun onReceived(value: Long) {
                        val tc = Calendar.getInstance()
                        tc.timeInMillis = value

                        val c = Calendar.getInstance()
                        // Starting from epoch 0 zeroes the seconds and milliseconds. The five
                        // fields copied below are set in the default time zone, so the result is
                        // the chosen date at the chosen hour and minute, in local time.
                        c.timeInMillis = 0
                        c[Calendar.HOUR_OF_DAY] = tc[Calendar.HOUR_OF_DAY]
                        c[Calendar.MINUTE] = tc[Calendar.MINUTE]
                        c[Calendar.YEAR] = dc[Calendar.YEAR]
                        c[Calendar.MONTH] = dc[Calendar.MONTH]
                        c[Calendar.DAY_OF_MONTH] = dc[Calendar.DAY_OF_MONTH]

                        cb.onReceived(c.timeInMillis)
                    }

                    // Clearing the time dialog clears the whole date-time value, even though a
                    // date was already picked.
                    override fun onCleared() {
                        cb.onCleared()
                    }
                })
            }

            // If the date is cleared, the time dialog is never shown and the caller only gets
            // onCleared.
            override fun onCleared() {
                cb.onCleared()
            }
        })
    }

    override fun onSchedulerTimeReQuested(
        initialValue: Date?,
        schedulerUrl: String,
        cb: FormView.OnSpecialValueReceived<in Long>
    ) {
        schedulerListener.invoke(initialValue, schedulerUrl, cb)
    }

}
