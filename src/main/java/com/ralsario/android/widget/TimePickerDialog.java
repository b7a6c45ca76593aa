/*
 * Time picker dialog that limits minutes to 15-minute steps. The picker's minute spinner holds a
 * step index rather than minutes, so values are divided by the interval on the way in and
 * multiplied on the way out. The constructor reaches the private picker and its minute spinner by
 * reflection. On API 21+, when no minute spinner is found, it swaps in a new delegate, then
 * relabels the spinner with the step minutes. The parent gets no listener, so this class reports
 * the chosen time itself in onClick.
 */
package com.ralsario.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimePickerDialog extends android.app.TimePickerDialog {

    /**
     * Minute step size; the spinner range and the label count match only when 60 divides evenly by
     * it.
     */
    private static final int TIME_PICKER_INTERVAL = 15;
    private final OnTimeSetListener mTimeSetListener;
    private TimePicker mTimePicker;

    @SuppressLint("PrivateApi")
    public TimePickerDialog(Context context, @Nullable OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourView) {
        // The parent receives the step index, for example minute 37 becomes 37 / 15 = 2, and a
        // null listener so only this class's onClick reports the time.
        super(context, null, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
        mTimeSetListener = listener;

        try {
            Class<?> classForid = Class.forName("com.android.internal.R$id");

            // Looks up the parent's picker field by name or, failing that, by type.
            Field timePickerField = findField(android.app.TimePickerDialog.class, TimePicker.class, "mTimePicker");
            mTimePicker = (TimePicker) timePickerField.get(this);
            Field field = classForid.getField("minute");

            int minuteId = field.getInt(null);

            NumberPicker mMinuteSpinner = mTimePicker.findViewById(minuteId);

            // When the picker shows no minute spinner on API 21+, its delegate is cleared and its
            // views removed so a newly built delegate can recreate them.
            if (mMinuteSpinner == null && Build.VERSION.SDK_INT >= 21) {
                String timePickerDelegate = "android.widget.TimePicker$TimePickerDelegate";
                Class<?> timePickerDelegateClass = Class.forName(timePickerDelegate);
                Field timePickerDelegateField = findField(TimePicker.class, timePickerDelegateClass, "mDelegate");
                timePickerDelegateField.set(mTimePicker, null);
                mTimePicker.removeAllViews();
                String implementationClass;

                // Every API level except Lollipop gets the spinner delegate class; Lollipop itself
                // gets the clock delegate class.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                    implementationClass = "android.widget.TimePickerSpinnerDelegate";
                } else {
                    implementationClass = "android.widget.TimePickerClockDelegate";
                }
                Class<?> implementationClassVal = Class.forName(implementationClass);
                Constructor<?> spinnerConstructor = implementationClassVal
                        .getConstructor(TimePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                spinnerConstructor.setAccessible(true);
                Object spinnerDelegate = spinnerConstructor
                        .newInstance(mTimePicker, context, null, android.R.attr.timePickerStyle, 0);
                timePickerDelegateField.set(mTimePicker, spinnerDelegate);
                // The new delegate starts from nothing, so the 24-hour mode, hour, step index and
                // change listener are set again before the spinner is looked up.
                mTimePicker.setIs24HourView(is24HourView);
                mTimePicker.setCurrentHour(hourOfDay);
                mTimePicker.setCurrentMinute(minute / TIME_PICKER_INTERVAL);
                mTimePicker.setOnTimeChangedListener(this);
                mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(minuteId);
            }

            // With an interval of 15 the spinner range is 0 to 3, labeled 00, 15, 30 and 45.
            int MAX_MINUTE_VALUES = (60 / TIME_PICKER_INTERVAL) - 1;
            mMinuteSpinner.setMinValue(0);
            mMinuteSpinner.setMaxValue(MAX_MINUTE_VALUES);

            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format(Locale.US, "%02d", i));
            }

            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));

        } catch (Exception e) {
            // Any reflection failure aborts construction with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Nullable
    private static Field findField(Class objectClass, Class fieldClass, String expectedName) {

        try {
            Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException ignored) {
        }

        for (Field searchField : objectClass.getDeclaredFields()) {
            if (searchField.getType() == fieldClass) {
                searchField.setAccessible(true);
                return searchField;
            }
        }

        return null;
    }

    @Override
    public void updateTime(int hour, int minutes) {
        // Stores the step index just as the constructor does, for example 50 minutes becomes 3,
        // shown as 45.
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minutes / TIME_PICKER_INTERVAL);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {

        switch (button) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:

                if (mTimeSetListener != null) {
                    // Converts the step index back to minutes, for example index 2 reports 30;
                    // buttons other than positive and negative are ignored.
                    mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                            mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                }
                break;
        }
    }
}
