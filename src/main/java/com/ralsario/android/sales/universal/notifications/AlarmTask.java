/*
 * Schedules or cancels one wall-clock alarm that starts NotifyService with a bundle of extras. The
 * bundle carries the alarm id, the wake-up choice and the INTENT_NOTIFY switch. run reads that
 * switch to choose between setting and removing the alarm. Both paths build a PendingIntent for
 * NotifyService keyed by the alarm id, so a later task with the same id replaces or cancels the
 * earlier alarm.
 */
package com.ralsario.android.sales.universal.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

public class AlarmTask implements Runnable {
    public static final String ALARM_ID = "com.ralsario.android.sales.universal.notifications.ALARM_ID";
    public static final String ALARM_WAKE_UP = "com.ralsario.android.sales.universal.notifications.ALARM_WAKE_UP";

    private final Context mContext;
    private final Bundle mNotificationBundle;
    private final boolean mShouldWakeUp;

    private final AlarmManager mAlarmManager;
    private final Calendar mDate;
    private final int mAlarmId;

    public AlarmTask(Context context, Calendar date, Bundle notifyIntent) {
        this.mContext = context;
        this.mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        this.mDate = date;
        this.mNotificationBundle = notifyIntent;
        // Missing keys fall back to Bundle defaults, id 0 and no wake-up, so bundles without
        // ALARM_ID all share request code 0.
        this.mAlarmId = notifyIntent.getInt(ALARM_ID);
        this.mShouldWakeUp = notifyIntent.getBoolean(ALARM_WAKE_UP);

    }

    @Override
    public void run() {
        // An absent INTENT_NOTIFY reads as false and takes the cancel path.
        if (mNotificationBundle.getBoolean(NotifyService.INTENT_NOTIFY)) {
            setAlarm();
        } else {
            removeAlarm();
        }
    }

    private void setAlarm() {
        // Create intent to start service to show the notification
        Intent notifyIntent = new Intent(mContext, NotifyService.class);
        notifyIntent.putExtras(mNotificationBundle);
        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with this id already
        // exists.
        PendingIntent pendingNotifyIntent = PendingIntent.getService(mContext, mAlarmId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Set alarm to trigger the intent
        int alarmType = mShouldWakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        // RTC_WAKEUP wakes a sleeping device at the given time, while plain RTC waits until the
        // device is next awake.
        mAlarmManager.set(alarmType, mDate.getTimeInMillis(), pendingNotifyIntent);
    }

    private void removeAlarm() {
        // Create intent to start service to show the notification
        Intent notifyIntent = new Intent(mContext, NotifyService.class);
        // Uses the same target service and request code as setAlarm, so it refers to the alarm
        // scheduled for this id.
        PendingIntent pendingNotifyIntent = PendingIntent.getService(mContext, mAlarmId, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Remove alarm to trigger notification
        mAlarmManager.cancel(pendingNotifyIntent);
    }
}
