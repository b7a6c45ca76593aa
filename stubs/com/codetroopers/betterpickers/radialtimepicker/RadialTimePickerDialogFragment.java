// Stand-in for betterpickers (com.codetroopers.betterpickers): a time picker dialog (the platform's).
package com.codetroopers.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import androidx.fragment.app.DialogFragment;
import java.util.Calendar;

public class RadialTimePickerDialogFragment extends DialogFragment {
    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hour = -1;
    private int minute;

    public RadialTimePickerDialogFragment setOnTimeSetListener(OnTimeSetListener listener) { this.listener = listener; return this; }

    public RadialTimePickerDialogFragment setStartTime(int hour, int minute) { this.hour = hour; this.minute = minute; return this; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (hour < 0) {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY); minute = c.get(Calendar.MINUTE);
        }
        // The 12/24-hour mode always follows the system setting, with no way to force either one
        // as the library allows.
        return new TimePickerDialog(requireContext(), (view, h, m) -> {
            if (listener != null) listener.onTimeSet(this, h, m);
        }, hour, minute, DateFormat.is24HourFormat(requireContext()));
    }
}
