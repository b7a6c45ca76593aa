/*
 * Shows a platform date picker dialog that starts at today's date and, depending on dateType,
 * hides either the day or the year spinner so the user picks only year and month or only month and
 * day. Callers configure it through the chaining setters before showing it, and the chosen date
 * goes straight to listener, which the dialog receives when it is created. Only dateType is
 * written to the saved state and read back in onCreate, so after recreation listener stays null
 * until a caller sets it again.
 */
package com.ralsario.android.sales.universal.features.forms.widgets

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.ralsario.android.sales.universal.features.forms.FormView
import java.util.Calendar

class DatePickerFragment : DialogFragment() {

    var listener: DatePickerDialog.OnDateSetListener? = null
    var dateType: FormView.OnSpecialValueRequestedListener.DateType? = null
    private val typeKey = "type_key"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is called when after processes killed and restarted
        if (savedInstanceState != null) {
            // Reads the value written by onSaveInstanceState under typeKey; if the key is missing
            // this is null and both spinners stay visible.
            dateType = savedInstanceState.get(typeKey) as FormView.OnSpecialValueRequestedListener.DateType?
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the month needs
        // no adjustment.
        return object : DatePickerDialog(requireContext(), listener, year, month, day) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)

                // The spinners are found through the framework's internal ids. getIdentifier
                // returns 0 when no such id exists, for example with a calendar-style picker, and
                // in that case nothing is hidden.
                if (dateType === FormView.OnSpecialValueRequestedListener.DateType.Y_M) {
                    val daySpinnerId =
                        context.resources.getIdentifier("android:id/day", null, null)
                    if (daySpinnerId != 0) {
                        findViewById<View>(daySpinnerId)?.visibility = View.GONE
                    }
                } else if (dateType === FormView.OnSpecialValueRequestedListener.DateType.M_D) {
                    val yearSpinnerId =
                        context.resources.getIdentifier("android:id/year", null, null)
                    if (yearSpinnerId != 0) {
                        findViewById<View>(yearSpinnerId)?.visibility = View.GONE
                    }
                }
            }
        }.apply {
            setTitle("Select Date")
        }
    }

    fun setDialogType(type: FormView.OnSpecialValueRequestedListener.DateType): DatePickerFragment {
        dateType = type
        return this
    }

    fun setDateSetListener(listener: DatePickerDialog.OnDateSetListener): DatePickerFragment {
        this.listener = listener
        return this
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(typeKey, dateType)
    }
}
