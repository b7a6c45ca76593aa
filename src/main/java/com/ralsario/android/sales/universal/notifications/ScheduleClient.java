/*
 * Binds a caller's context to ScheduleService and forwards alarm requests to it. Call
 * doBindService first. The binding connects asynchronously, and until onServiceConnected stores
 * the service, both alarm methods do nothing. Call doUnbindService when the caller is done.
 */
package com.ralsario.android.sales.universal.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Calendar;

public class ScheduleClient {
    private ScheduleService mBoundService;
    private Context mContext;
    private boolean mIsBound;

    public ScheduleClient(Context context) {
        this.mContext = context;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // Cleared first, so a binder of an unexpected type leaves no service stored.
            mBoundService = null;

            if (service instanceof ScheduleService.ServiceBinder) {
                ScheduleService.ServiceBinder binder = (ScheduleService.ServiceBinder) service;
                mBoundService = binder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };

    /**
     * mIsBound makes repeated calls bind only once until doUnbindService clears it.
     */
    synchronized public void doBindService() {
        if (!mIsBound) {
            mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection, Context.BIND_AUTO_CREATE);
            mIsBound = true;
        }
    }

    synchronized public void doUnbindService() {
        if (mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

    public void setAlarmForNotification(Calendar calendar, Bundle notifyIntent) {
        // Copied to a local so a disconnect between the null check and the call cannot null it
        // mid-use.
        ScheduleService boundService = mBoundService;
        if( boundService != null )
            boundService.setAlarm(calendar,notifyIntent);
    }

    public void removeAlarmForNotification(int notificationId) {
        ScheduleService boundService = mBoundService;
        if( boundService != null )
            boundService.removeAlarm(notificationId);
    }
}
