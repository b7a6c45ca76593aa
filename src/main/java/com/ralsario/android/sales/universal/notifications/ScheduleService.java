/*
 * Bound service that exposes alarm scheduling to clients through its binder. Each call builds a
 * new AlarmTask and runs it on the caller's thread.
 */
package com.ralsario.android.sales.universal.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Calendar;

public class ScheduleService extends Service {
    private static final String TAG = "ScheduleService";
    private final IBinder mBinder = new ServiceBinder();

    public ScheduleService() { }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setAlarm(Calendar calendar, Bundle notifyIntent) {
        new AlarmTask(this, calendar, notifyIntent).run();
    }

    public void removeAlarm(int notifyId) {
        Bundle bundle = new Bundle();
        bundle.putInt(AlarmTask.ALARM_ID, notifyId);
        // With INTENT_NOTIFY false, AlarmTask takes its cancel path, where only the id is used, so
        // the current time passed as the date has no effect.
        bundle.putBoolean(NotifyService.INTENT_NOTIFY, false);
        new AlarmTask(this,Calendar.getInstance(), bundle).run();
    }

    public class ServiceBinder extends Binder {
        ScheduleService getService() {
            return ScheduleService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate a started service after it is killed.
        return START_STICKY;
    }
}
