// Stand-in for betterpickers (com.codetroopers.betterpickers): a date picker dialog (the platform's).
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import java.util.Calendar;

public class CalendarDatePickerDialogFragment extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year = -1;
    private int month;
    private int day;

    public CalendarDatePickerDialogFragment setOnDateSetListener(OnDateSetListener listener) { this.listener = listener; return this; }

    public CalendarDatePickerDialogFragment setPreselectedDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year; this.month = monthOfYear; this.day = dayOfMonth;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (year < 0) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR); month = c.get(Calendar.MONTH); day = c.get(Calendar.DAY_OF_MONTH);
        }
        return new DatePickerDialog(requireContext(), (view, y, m, d) -> {
            if (listener != null) listener.onDateSet(this, y, m, d);
        }, year, month, day);
    }
}
