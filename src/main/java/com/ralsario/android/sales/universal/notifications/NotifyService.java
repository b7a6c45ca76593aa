/*
 * Background service that turns a fired alarm into an appointment reminder notification.
 * onStartCommand acts only on intents with INTENT_NOTIFY set. It looks up the notification type
 * stored in private shared preferences under the lead id, and for the appointment reminder type it
 * builds and posts the notification, then stops itself. Scheduling code must call
 * setAlarmTypeInSharedPrefs with the lead id as key before the alarm fires; otherwise the lookup
 * returns null and the intent is reported through Log.exception instead of shown.
 */
package com.ralsario.android.sales.universal.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.extensions.NotificationExtensionsKt;

public class NotifyService extends Service {
    public static final String INTENT_COLOR = "com.ralsario.android.sales.universal.notifications.INTENT_COLOR";
    public static final String INTENT_LEAD_ID = "com.ralsario.android.sales.universal.notifications.INTENT_LEAD_ID";
    public static final String INTENT_NOTIFY = "com.ralsario.android.sales.universal.notifications.INTENT_NOTIFY";
    public static final String INTENT_MINUTES_TO_APPOINTMENT = "com.ralsario.android.sales.universal.notifications.INTENT_MINUTES_TO_APPOINTMENT";
    public static final String INTENT_NOTIFICATION_TYPE = "com.ralsario.android.sales.universal.notifications.INTENT_NOTIFICATION_TYPE";

    private static final String TAG = "NotifyService";
    private static final String APPOINTMENT_ID = "appointments_id";

    /**
     * Value stored in shared preferences and matched in onStartCommand to pick the appointment
     * reminder.
     */
    public static final String Notification_Type_Appointment_Reminder = "appointment_reminder_notification";

    private NotificationManager mNotificationManager;
    private final IBinder mBinder = new ServiceBinder();

    private static final int MILLIS_LED_ON = 500;
    private static final int MILLIS_LED_OFF = 200;

    /**
     * Name of the one preferences file read and written by both the static setter and the instance
     * getter.
     */
    private static final String SHARED_PREFS_NAME = "alarm_shared_prefs_name";

    public NotifyService() { }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or false INTENT_NOTIFY extra means nothing is looked up or posted.
        if (intent.getBooleanExtra(INTENT_NOTIFY, false)) {
            // A missing lead id reads as 0, so the lookup key becomes "0".
            long leadId = intent.getLongExtra(NotifyService.INTENT_LEAD_ID, 0);
            String notificationType = getAlarmTypeInSharedPrefs(Long.toString(leadId));
            if (notificationType != null) {
                switch (notificationType) {
                    case Notification_Type_Appointment_Reminder:
                        showAppointmentNotification(intent.getExtras());
                        break;
                    default:
                        Log.i(TAG, "Notification type not found...");
                }
            } else {
                // Reached when no type is stored under the lead id's string.
                Log.exception(new IllegalArgumentException("Expected intent extra to contain INTENT_NOTIFICATION_TYPE extra: " + intent.getExtras()));
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to redeliver this intent.
        return Service.START_NOT_STICKY;
    }

    // Show an appoint notification to the user using the given extras for the notification.
    private void showAppointmentNotification (Bundle notifyExtras) {

        // Get data from arguments
        Long id = notifyExtras.getLong(INTENT_LEAD_ID);
        // Minutes are read as a String; getString returns null if the caller stored another type
        // under this key.
        String mtn = notifyExtras.getString(INTENT_MINUTES_TO_APPOINTMENT);
        int color = notifyExtras.getInt(INTENT_COLOR);

        // Populate the text
        String title = getString(R.string.app_name);
        String text;
        // Example: "0" selects message 1, "60" selects message 2, and "15" is formatted into
        // message 3.
        if (TextUtils.equals(mtn, "0")) {
            text = getString(R.string.appoint_notification_message_1);
        } else if (TextUtils.equals(mtn, "60")) {
            text = getString(R.string.appoint_notification_message_2);
        } else {
            text = getString(R.string.appoint_notification_3, mtn);
        }

        // Create a notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, APPOINTMENT_ID)
                .setSmallIcon(R.drawable.baseline_event_24)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(color, MILLIS_LED_ON, MILLIS_LED_OFF)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        // Set category on platforms that support it
        if (Build.VERSION.SDK_INT >= 21) {
            // Categories need API level 21 or higher, so older platforms skip this call.
            builder.setCategory(NotificationCompat.CATEGORY_EVENT);
        }

        // Create a back stack for the notification so if you escape the activity you don't just
        // quit the app.
        Intent resultIntent = new Intent(this, MainActivity.class);
        // The same lead id, narrowed with intValue, later serves as both request code and
        // notification id, so a new reminder for a lead replaces that lead's earlier one. Ids
        // outside the int range keep only their low 32 bits.
        resultIntent.putExtra(INTENT_LEAD_ID, id);

        // Tapping the notification opens MainActivity on top of its declared parent activities,
        // with the lead id as an extra.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        // Actually attach the pending intent
        builder.setContentIntent(stackBuilder.getPendingIntent(
                id.intValue(), PendingIntent.FLAG_UPDATE_CURRENT));

        // This will now create the necessary channel for the notification if required. It will not
        // create a new channel if one already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id matches the builder's APPOINTMENT_ID, so the notification is posted
            // on this channel.
            NotificationChannel channel = NotificationExtensionsKt.createNotificationChannel(
                    APPOINTMENT_ID,
                    getString(R.string.appointment_channel_name)
            );
            mNotificationManager.createNotificationChannel(channel);
        }

        // Send the notification
        mNotificationManager.notify(title, id.intValue(), builder.build());

        // Stop the created service
        stopSelf();
    }

    /**
     * Binder that returns this service to clients bound in the same process.
     */
    public class ServiceBinder extends Binder {
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    /**
     * Static, so scheduling code can record the type without a service instance. apply makes the
     * value readable in memory at once and writes it to disk later.
     */
    public static void setAlarmTypeInSharedPrefs( String alarmKey, String alarmType ){
        SharedPreferences sharedPrefs = getSharedPreferences();
        sharedPrefs.edit().putString(alarmKey, alarmType).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    private String getAlarmTypeInSharedPrefs(String alarmKey) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        String alarmType = sharedPrefs.getString(alarmKey, null);
        return  alarmType;
    }

    private static SharedPreferences getSharedPreferences(){
        // Uses the application instance, so static callers and the running service open the same
        // private preferences file.
        SharedPreferences sharedPrefs = Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPrefs;
    }

    public enum NotificationType {
        APPOINTMENT_REMINDER;
    }

}
