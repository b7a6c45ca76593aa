/*
 * Stores one appointment of a lead as a greenDAO entity and mirrors it into the device calendar
 * through CalendarContract. It also schedules a reminder alarm through ScheduleClient, depending
 * on user preferences. New appointments are inserted asynchronously, and the insert listener then
 * runs the calendar and reminder updates. Time changes run the same two updates and then mark the
 * entity for sync. The calendar work centres on two shared fields: localEventId, the provider's
 * row id, and calEventId, the event UID. updateCalendarEvent uses them to choose between updating
 * by row id, finding the event by UID, or creating a new event. The entity must be attached to a
 * DaoSession before getLead, refresh, update or delete can run.
 */
package com.ralsario.android.sales.universal.model;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.preference.PreferenceManager;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.notifications.NotifyService;
import com.ralsario.android.sales.universal.notifications.ScheduleClient;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.PermissionsUtils;
import com.ralsario.android.util.TextUtilities;
import com.ralsario.android.util.ThreadUtils;
import com.ralsario.android.util.UUIDUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.Unit;

import org.greenrobot.greendao.AbstractDaoExtKt;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.async.AsyncSession;

/**
 * Lead appointment entity whose calendar and reminder side effects run only through the modify
 * methods, the constructors and onDelete; the plain setters below change fields without them.
 */
public class LeadAppointment extends MainSyncableEntity {
    private static final String TAG = "LeadAppointment";
    /**
     * Stored in calEventId when the chosen calendar's account is not syncable; updateCalendarEvent
     * treats this value like a missing UID, so no UID lookup is attempted for it.
     */
    private static final String LOCAL_PLACEHOLDER_EVENT_ID = "LOCAL";

    //Server database id
    private String leadAppointmentId;

    //Client database generated id
    private String clientUniqueId;

    //Links local leads with their local appointments
    private long leadAppointmentLeadId;

    //Time that the appointment will occur
    private Date appointmentTime;

    //Calendar event UID
    private String calEventId;

    //Local app ID
    private Long id;

    /**
     * _ID of the event row in CalendarContract.Events, or null when no event is known; set by
     * createEvent, updateEventFromUid and removeCalendarEvent, and cleared when an update fails or
     * a delete succeeds.
     */
    private Long localEventId;

    /**
     * Last modification stamp; updateDateModified refreshes it in the creating constructors.
     */
    private Date dateModified;

    /**
     * Cached parent lead; read it through getLead, which reloads it whenever the foreign key
     * changes.
     */
    private Lead lead;

    // keep fields above getters/setters
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LeadAppointmentDao myDao;

    /**
     * Key the cached lead was loaded for; getLead reloads when this is null or differs from
     * leadAppointmentLeadId.
     */
    private transient Long lead__resolvedKey;

    public LeadAppointment() {
        // Starts at the epoch (0 ms) rather than null until a real stamp is set.
        dateModified = new Date(0L);
    }

    //Constructor
    LeadAppointment(Lead lead, Date appointmentTime) {
        // A fresh client UUID is assigned and the lead is linked before the appointment is added
        // to the lead's list, so getLead resolves without a database load. The time and modified
        // stamp are then set, and the row is queued for insertion.
        this.setClientUniqueId(UUIDUtils.randomUUIDString());
        this.appointmentTime = appointmentTime;
        this.setLead(lead);
        lead.getAppointments().add(this);
        updateDateModified();
        AsyncSession asyncSession = lead.getDaoSession().startAsyncSession();
        // The listener is set before insert so that the calendar and reminder updates run after
        // the row exists; updateAppointmentReminder needs a non-null getId() to build the alarm
        // id.
        asyncSession.setListener((operation) -> {
            updateCalendarEventIfNecessary();
            updateAppointmentReminderAccordingToSettings();
        });
        asyncSession.insert(this);
    }

    //Constructor
    LeadAppointment(Lead lead, Date appointmentTime, String leadAppointmentId) {
        // Same as the other constructor, but also records the server id before the asynchronous
        // insert.
        this.setClientUniqueId(UUIDUtils.randomUUIDString());
        this.appointmentTime = appointmentTime;
        this.setLead(lead);
        this.setServerId(leadAppointmentId);
        lead.getAppointments().add(this);
        updateDateModified();
        AsyncSession asyncSession = lead.getDaoSession().startAsyncSession();
        asyncSession.setListener((operation) -> {
            updateCalendarEventIfNecessary();
            updateAppointmentReminderAccordingToSettings();
        });
        asyncSession.insert(this);
    }

    /**
     * Passing null detaches the entity: myDao becomes null, so refresh, update, delete and a
     * reloading getLead throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLeadAppointmentDao() : null;
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * No-op when the lead is not editable or the time is unchanged (Objects.equals also treats two
     * nulls as equal). The time is stored first because both the calendar and the reminder updates
     * read appointmentTime, and markNeedsUpdate runs last.
     */
    public void modifyAppointmentTime(Date newAppointmentTime) {
        if(getLead().isEditable() && !Objects.equals(newAppointmentTime, this.appointmentTime)) {
            this.appointmentTime = newAppointmentTime;
            updateCalendarEventIfNecessary();
            updateAppointmentReminderAccordingToSettings();
            markNeedsUpdate();
        }
    }

    public void modifyAppointmentTime(Date newAppointmentTime, String appointmentId) {
        if(getLead().isEditable() && !Objects.equals(newAppointmentTime, this.appointmentTime)) {
            this.appointmentTime = newAppointmentTime;
            // The server id is only replaced when the time actually changes; a call with an equal
            // time leaves it untouched.
            this.setServerId(appointmentId);
            updateCalendarEventIfNecessary();
            updateAppointmentReminderAccordingToSettings();
            markNeedsUpdate();
        }
    }

    public void modifyCalEventId(String id) {
        // null and "" count as equal here, so switching between them neither stores the value nor
        // marks the entity dirty.
        if(getLead().isEditable() && !TextUtilities.stringEqualsWithNullEquivalentToEmpty(id, this.calEventId)) {
            this.calEventId = id;
            markNeedsUpdate();
        }
    }

    @Override
    protected void markNeedsUpdate() {
        // The parent lead's visible modified stamp is bumped before the superclass flags this
        // appointment.
        getLead().updateVisibleModified();
        super.markNeedsUpdate();
    }

    /**
     * 60 × 60 × 1000 = 3,600,000 ms; added to the start time to give the calendar event's DTEND.
     */
    private static final int APPOINTMENT_DURATION = 3600000; //1 hour in milliseconds

    /**
     * Chooses between scheduling and removing the reminder alarm, based on ownership and the
     * reminder preference.
     */
    public void updateAppointmentReminderAccordingToSettings() {
        Lead lead = this.getLead(); // returns null if the lead could not be loaded
        if (lead == null) {
            //Forces re-instantiation next time it is accessed
            lead__resolvedKey = null;
            return;
        }
        // no reminder if the lead is not owned by user
        if (!lead.isOwned()) {
            // For leads the user doesn't own, nothing is scheduled and any existing alarm is left
            // as it is.
            return;
        }
        //Get reminder time from preferences, -1 if none
        String minutesToAppointment =
                PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                        .getString(
                                "pref_ownLeadAppointmentReminders",
                                "-1");
        // The preference holds minutes before the appointment as a string; the default "-1" means
        // reminders are off, so any existing alarm is removed.
        if (!minutesToAppointment.equals("-1")) {
            updateAppointmentReminder(minutesToAppointment);
        } else {
            removeAppointmentReminder();
        }
    }

    /**
     * Computes the alarm time as appointmentTime minus the given minutes; Integer.parseInt throws
     * NumberFormatException for a non-numeric preference value.
     */
    private void updateAppointmentReminder(String minutesToAppointment) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(appointmentTime);
        // Calendar is lenient by default, so a negative minute rolls back into the previous hour:
        // 14:10 with "30" gives minute -20, which normalises to 13:40.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - Integer.parseInt(minutesToAppointment));
        //Ensure that a reminder is never set in the past
        if (calendar.after(Calendar.getInstance())) {
            ScheduleClient scheduleClient = Application.getScheduleClient();
            Long id = getId();
            if (scheduleClient != null && id != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("com.ralsario.android.sales.universal.notifications.INTENT_LEAD_ID", getLeadAppointmentLeadId());
                bundle.putString("com.ralsario.android.sales.universal.notifications.INTENT_MINUTES_TO_APPOINTMENT", minutesToAppointment);
                bundle.putBoolean("com.ralsario.android.sales.universal.notifications.INTENT_NOTIFY", true);
                // The alarm id is the entity id truncated to int; removeAppointmentReminder casts
                // the same way, so the two refer to the same alarm.
                bundle.putInt("com.ralsario.android.sales.universal.notifications.ALARM_ID", getId().intValue());
                // Records the notification type for this lead, keyed by the lead id as a string.
                NotifyService.setAlarmTypeInSharedPrefs(Long.toString(getLeadAppointmentLeadId()), "appointment_reminder_notification");
                bundle.putInt("com.ralsario.android.sales.universal.notifications.INTENT_COLOR", getLead().getOwnerColor());
                bundle.putBoolean("com.ralsario.android.sales.universal.notifications.ALARM_WAKE_UP", true);
                scheduleClient.setAlarmForNotification(calendar, bundle);
            } else {
                // Also reached when the entity has no id yet, not only when the scheduler is
                // unbound.
                Log.i(TAG, "Schedule service is unbound, can't set alarm for appointment notification.");
            }
        }
    }

    /**
     * Cancels the alarm whose id is this entity's id cast to int; does nothing when the scheduler
     * is unavailable or the id is null.
     */
    public void removeAppointmentReminder() {
        ScheduleClient scheduleClient = Application.getScheduleClient();
        Long id = getId();
        if (scheduleClient != null && id != null) {
            // Double cast unboxes the Long and then narrows it to int, matching the id used when
            // the alarm was set.
            scheduleClient.removeAlarmForNotification((int) (long) id);
        }
    }

    /**
     * Only owned leads with calendar sync switched on in preferences are mirrored to the calendar.
     */
    public void updateCalendarEventIfNecessary() {
        Application app = Application.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        if (getLead().isOwned() && prefs.getBoolean("pref_appointmentsSyncToCalendar", false)) {
            // WRITE_CALENDAR is checked here; the later helpers also need READ_CALENDAR for
            // lookups.
            if (PermissionsUtils.checkPermission(app, Manifest.permission.WRITE_CALENDAR)) {
                updateCalendarEvent();
            } else {
                //Could not have permission unless the user hard-changed permissions some other way
                //Reset to default state of false so that we don't keep trying when permission is unavailable
                prefs.edit().putBoolean("pref_appointmentsSyncToCalendar", false).apply();
            }
        }
    }

    /**
     * Picks the target calendar, then updates by localEventId, finds the event by UID, or creates
     * a new one, in that order of preference.
     */
    private void updateCalendarEvent() {
        //calEventId may have been stored as literally "null"
        if (calEventId != null && (calEventId.equalsIgnoreCase("null") || calEventId.equals(""))) {
            // Normalising "null" and "" to null makes the decision below treat them as no UID, so
            // a new event is created rather than a lookup attempted.
            calEventId = null;
        }

        //Determine the appropriate in-use calendar ID
        String calendarId = getCalendarId();

        //No calendar ID, attempt to set one
        if (calendarId == null) {
            // setDefaultCalendar saves a calendar only when READ_CALENDAR is granted and one
            // exists, so the id is read again to see whether it worked.
            setDefaultCalendar();    // Calendar ID not found
            calendarId = getCalendarId();
        }

        //If there is a calendar ID
        if (calendarId != null) {
            //If there is an existing local/event ID
            if (localEventId != null) {
                // A known row id takes priority; the event is then checked against the selected
                // calendar before it is updated.
                checkCalendarIdForLocalIdUpdate(calendarId);

                //If no existing local/event ID, but there is an event UID
            } else if (!TextUtils.isEmpty(calEventId) && !TextUtils.equals(calEventId, LOCAL_PLACEHOLDER_EVENT_ID)) {
                // Reached only with a real UID; the LOCAL placeholder falls through to
                // createEvent.
                updateEventFromUid(calendarId);

                //If no existing local/event ID, and no event UID (so, it's new)
            } else {
                createEvent(calendarId);
            }

            //No calendar ID, do not continue
        } else {
            // Reports the failure and tells the user no calendar is available.
            Log.exception(new IllegalStateException("No appointment sync calendar ID"));
            notifyUserNoCalendarFound(R.string.error_no_calendar);
        }
    }

    /**
     * Returns the saved calendar _ID as a string, or null when none has been chosen.
     */
    private String getCalendarId() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .getString("pref_appointmentSyncCalendar", null);
    }

    //calendarId belongs to currently selected calendar in the app settings
    private void checkCalendarIdForLocalIdUpdate(String calendarId) {
        // Reads only the CALENDAR_ID of the row at localEventId; try-with-resources closes the
        // cursor.
        String[] queryProjection = {CalendarContract.Events.CALENDAR_ID};
        Application app = Application.getInstance();

        ContentResolver cr = app.getContentResolver();

        try (Cursor eventCursor = cr.query(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localEventId),
                queryProjection, null, null, null)
        ) {
            /* First check for content existence in event cursor */
            if (eventCursor != null && eventCursor.moveToFirst()) {
                // The provider value is compared as a string against the preference string, e.g.
                // "3" matches "3".
                String foundCalendarId = eventCursor.getString(0);
                if (calendarId.equals(foundCalendarId)) { //If the event's calendar is in use
                    updateEventFromLocalId(foundCalendarId);
                } else { //The event's calendar is not in use
                    clearEventIdAndCreateEvent(calendarId);
                }
            } else {
                // A null or empty cursor means the event row is gone, so both ids are dropped and
                // a new event is made.
                clearEventIdAndCreateEvent(calendarId);
            }
        }
    }

    /**
     * Logs both ids and the calendar, reports the mismatch, then forgets both ids so createEvent
     * writes a fresh event into the selected calendar.
     */
    private void clearEventIdAndCreateEvent(String calendarId) {
        Log.i(TAG, "calEventId = " + calEventId);
        Log.i(TAG, "localEventId = " + localEventId);
        Log.i(TAG, "calendarId = " + calendarId);
        Log.exception(new Throwable("Cal event ID didn't match current calendar (user may have switched calendars or is using more than one device with calendar sync enabled)"));
        //If the calendar event doesn't exist in the calendar, need to clear it
        //so the calendar event will get created again in createEvent.
        calEventId = null;
        localEventId = null;
        createEvent(calendarId);
    }

    /**
     * Overwrites every event field with current values; a result other than exactly one changed
     * row counts as failure.
     */
    private void updateEventFromLocalId(String calendarId) {
        int numCalendarEventsChanged = Application.getInstance().getContentResolver()
                .update(
                        ContentUris.withAppendedId(
                                CalendarContract.Events.CONTENT_URI, localEventId),
                        calendarEventContentValues(calendarId),
                        null,
                        null);
        Log.d(TAG, "Updated " + numCalendarEventsChanged + " calendar events from localEventId: " + localEventId);
        if (numCalendarEventsChanged != 1) {
            Log.e(TAG, "Failed to update event with local ID: " + localEventId);
            //Clear the local event ID to try again with a new event
            this.localEventId = null;
        }
    }

    /**
     * Resolves the UID to a row id and calendar, then updates in place or recreates, like
     * checkCalendarIdForLocalIdUpdate.
     */
    private void updateEventFromUid(String calendarId) {
        //Look up the event by its UID
        try (Cursor cursor = findEvent(
                new String[]{CalendarContract.Events._ID,
                        CalendarContract.Events.CALENDAR_ID})
        ) {
            // findEvent returns null without READ_CALENDAR, which leads to
            // clearEventIdAndCreateEvent; when several rows match, only the first is used.
            if (cursor != null && cursor.moveToFirst()) { //Cursor result not null
                // The row id is stored before the calendar check; clearEventIdAndCreateEvent
                // clears it again if the calendars differ.
                this.localEventId = cursor.getLong(0);
                String foundCalendarId = cursor.getString(1);

                if (calendarId.equals(foundCalendarId)) { //If the event's calendar is in use
                    updateEventFromLocalId(foundCalendarId);
                } else { //The event's calendar is not in use
                    clearEventIdAndCreateEvent(calendarId);
                }
            } else { //Cursor result is null, didn't find an event with the existing UID
                clearEventIdAndCreateEvent(calendarId);
            }
        }
    }

    /**
     * Saves the primary calendar with the lowest _ID, or the calendar with the lowest _ID when
     * none is primary; nothing is saved without READ_CALENDAR or when no calendar exists.
     */
    private void setDefaultCalendar() {
        if (!PermissionsUtils.checkPermission(Application.getInstance(), Manifest.permission.READ_CALENDAR)) {
            return;
        }
        Cursor cursor;
        String id;
        String[] projection = new String[]{CalendarContract.Calendars._ID};
        String primaryCalendarSelection = CalendarContract.Calendars.IS_PRIMARY + " = ?";
        String[] selectionWhereArgs = new String[]{"1"};
        String sortOrder = CalendarContract.Calendars._ID;

        //Look for a primary calendar
        cursor = Application.getInstance().getContentResolver()
                .query(CalendarContract.Calendars.CONTENT_URI, projection, primaryCalendarSelection, selectionWhereArgs, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            //Primary calendar found
            id = cursor.getString(0);
            saveCalendar(id);
        } else {
            //Close for re-use
            if (cursor != null) {
                // The first cursor is closed before the variable is reused for the fallback query;
                // the final close handles whichever cursor is still held.
                cursor.close();
            }
            //No primary found, just use the first calendar found
            cursor = Application.getInstance().getContentResolver()
                    .query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getString(0);
                saveCalendar(id);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory value is visible at once, so
     * getCalendarId right after this call sees the new id.
     */
    private void saveCalendar(String id) {
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit()
                .putString("pref_appointmentSyncCalendar", id).apply();
    }

    /**
     * Posts the toast to the main thread so it can be requested from any thread; Unit.INSTANCE
     * satisfies the Kotlin lambda's return type.
     */
    private void notifyUserNoCalendarFound(@StringRes int message) {
        ThreadUtils.runOnMain(() -> {
            Toast.makeText(Application.getInstance(), message, Toast.LENGTH_LONG)
                    .show();
            return Unit.INSTANCE;
        });
    }

    @Override
    public String getServerId() {
        // Same field as getLeadAppointmentId.
        return this.leadAppointmentId;
    }

    @Override
    public void setServerId(String serverId) {
        this.leadAppointmentId = serverId;
    }

    /**
     * Needs a calendar and WRITE_CALENDAR; otherwise the user is shown the need_calendar message
     * and no event is written.
     */
    private void createEvent(String calendarId) {
        if (calendarId == null || !PermissionsUtils
                .checkPermission(Application.getInstance(),
                        Manifest.permission.WRITE_CALENDAR)) {
            notifyUserNoCalendarFound(R.string.need_calendar);
            return;
        }
        Uri event = Application.getInstance().getContentResolver()
                .insert(CalendarContract.Events.CONTENT_URI, calendarEventContentValues(calendarId));
        // A null Uri means the insert failed; localEventId is left unchanged and no sync is
        // requested.
        if (event == null) {
            return;
        }
        // The inserted row's Uri ends with its _ID, e.g. ".../events/42" gives 42.
        this.localEventId = Long.valueOf(event.getLastPathSegment());
        syncCalendar(calendarId);
    }

    /**
     * Requests a sync of the calendar's account so the new event gets a UID;
     * events in non-syncable calendars get a placeholder ID instead.
     */
    private void syncCalendar(String calendarId) {
        if (!PermissionsUtils
                .checkPermission(Application.getInstance(),
                        Manifest.permission.WRITE_CALENDAR)) {
            return;
        }
        ContentResolver cr = Application.getInstance().getContentResolver();
        Account[] accounts;

        // Looks up the owning account name and type of the selected calendar.
        Cursor cur = cr.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{
                        CalendarContract.Calendars.ACCOUNT_NAME,
                        CalendarContract.Calendars.ACCOUNT_TYPE},
                CalendarContract.Calendars._ID + " = ?",
                new String[]{calendarId},
                null);

        if (cur != null) {
            try {
                // The result of moveToFirst is not checked; with no matching row, getString throws
                // CursorIndexOutOfBoundsException, which the catch below logs before closing the
                // cursor.
                cur.moveToFirst();
                String accountName = cur.getString(0);
                String accountType = cur.getString(1);
                // The cursor is closed here on the success path and in the catch on the failure
                // path.
                cur.close();

                //Find a matching account
                accounts = AccountManager.get(Application.getInstance()).getAccountsByType(accountType);
                // Every account whose name matches is handled; getIsSyncable returns a positive
                // value only for accounts set to sync the calendar authority.
                for (Account ac : accounts) {
                    if (ac.name.equals(accountName)) {
                        if (ContentResolver.getIsSyncable(ac, CalendarContract.AUTHORITY) > 0) {
                            //Calendar is syncable, sync it and get the real UID
                            Bundle extras = new Bundle();
                            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            ContentResolver.requestSync(ac, CalendarContract.AUTHORITY, extras);
                        } else {
                            //Calendar is not syncable, use placeholder value
                            modifyCalEventId(LOCAL_PLACEHOLDER_EVENT_ID);
                            Log.d(TAG, "accountType = " + accountType);
                            Log.d(TAG, "LOCAL_PLACEHOLDER_EVENT_ID = " + LOCAL_PLACEHOLDER_EVENT_ID);
                            Log.exception(new RuntimeException("Calendar is a local non-synced calendar, won't get a UID"));
                        }
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                //No row was found for the calendar
                Log.exception(new IllegalStateException(
                        "CursorIndexOutOfBoundsException getting calendar to sync; cursor has "
                                + cur.getColumnCount() + " columns ("
                                + cur.getCount() + " rows)", e));
                cur.close();
            }
        }
    }

    /**
     * Builds the full event row from the lead: the title, the phone line plus notes as the
     * description, the lead address as the location, and a one-hour busy slot in the device time
     * zone.
     */
    private ContentValues calendarEventContentValues(String calendarId) {
        // Throws if the lead or its primary contact is missing; callers reach this only after a
        // lead has been resolved.
        String phoneNumber = getLead().getPrimaryContact().getAPhoneNumberFormatted();
        String phone;
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone = Application.getInstance().getString(R.string.phone_prefix, phoneNumber);
        } else {
            phone = Application.getInstance().getString(R.string.no_phone);
        }
        String notes = getLead().getNotes();
        if (notes == null) {
            notes = "";
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.DTSTART, getAppointmentTime().getTime());
        // For example, a start of 1,700,000,000,000 ms gives an end of 1,700,003,600,000 ms.
        values.put(CalendarContract.Events.DTEND, getAppointmentTime().getTime() + APPOINTMENT_DURATION);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        values.put(CalendarContract.Events.TITLE, generateAppointmentTitle());
        values.put(CalendarContract.Events.DESCRIPTION, phone + "\n" + notes);
        values.put(CalendarContract.Events.EVENT_LOCATION, getLead().getAddress().singleLineAddress());
        // The event carries no calendar alarm; reminders come from updateAppointmentReminder
        // through ScheduleClient.
        values.put(CalendarContract.Events.HAS_ALARM, false);
        return values;
    }

    /**
     * An empty lead title gives the app name alone; otherwise the result is "<lead title> – <app
     * name>", joined with an en dash.
     */
    private String generateAppointmentTitle() {
        String leadTitle = getLead().getTitle();
        String appTitle = Application.getInstance().getResources().getString(R.string.app_name);
        if (leadTitle.equals("")) {
            return appTitle;
        } else {
            return leadTitle + " – " + appTitle;
        }
    }

    /**
     * Column containing the event UID for the given account type, or null if unknown.
     */
    private String uidColumn(String accountType) {
        // Google accounts keep the UID in SYNC_DATA1; any other type returns null, so the caller
        // logs all sync columns instead.
        if (TextUtils.equals(accountType, "com.google")) {
            return CalendarContract.Events.SYNC_DATA1;
        } else {
            return null;
        }
    }

    /**
     *
     * @return If found and set
     */
    public boolean setCalEventIdFromLocalEventId() {
        boolean resultFound = false;
        if (localEventId != null && calEventId == null) {
            ContentResolver cr = Application.getInstance().getContentResolver();
            //Try to get a UID
            Cursor cur = null;
            try {
                // Projection indices: 0 is the account type, 1 to 10 are SYNC_DATA1 to
                // SYNC_DATA10, 11 to 20 are CAL_SYNC1 to CAL_SYNC10, and 21 is UID_2445.
                cur = cr.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localEventId),
                        new String[]{
                                CalendarContract.Events.ACCOUNT_TYPE,
                                CalendarContract.Events.SYNC_DATA1,
                                CalendarContract.Events.SYNC_DATA2,
                                CalendarContract.Events.SYNC_DATA3,
                                CalendarContract.Events.SYNC_DATA4,
                                CalendarContract.Events.SYNC_DATA5,
                                CalendarContract.Events.SYNC_DATA6,
                                CalendarContract.Events.SYNC_DATA7,
                                CalendarContract.Events.SYNC_DATA8,
                                CalendarContract.Events.SYNC_DATA9,
                                CalendarContract.Events.SYNC_DATA10,
                                CalendarContract.Events.CAL_SYNC1,
                                CalendarContract.Events.CAL_SYNC2,
                                CalendarContract.Events.CAL_SYNC3,
                                CalendarContract.Events.CAL_SYNC4,
                                CalendarContract.Events.CAL_SYNC5,
                                CalendarContract.Events.CAL_SYNC6,
                                CalendarContract.Events.CAL_SYNC7,
                                CalendarContract.Events.CAL_SYNC8,
                                CalendarContract.Events.CAL_SYNC9,
                                CalendarContract.Events.CAL_SYNC10,
                                CalendarContract.Events.UID_2445,
                        },
                        null,
                        null,
                        null);
                if (cur != null && cur.moveToFirst()) {
                    String uid;
                    // UID_2445, the last projected column, is preferred; the account-specific
                    // column is tried only when it is empty.
                    uid = cur.getString(21);
                    if (TextUtils.isEmpty(uid)) {
                        String accountType = cur.getString(0);
                        String uidColumn = uidColumn(accountType);
                        if (!TextUtils.isEmpty(uidColumn)) {
                            // getColumnIndexOrThrow finds the column by name within the projection
                            // above, so uidColumn must return one of the projected columns.
                            uid = cur.getString(cur.getColumnIndexOrThrow(uidColumn));
                        } else {
                            // For unknown account types, every candidate column is logged and the
                            // case is reported, leaving uid empty so the method returns false.
                            Log.i(TAG, "AT=" + cur.getString(0));
                            Log.i(TAG, "SD1=" + cur.getString(1));
                            Log.i(TAG, "SD2=" + cur.getString(2));
                            Log.i(TAG, "SD3=" + cur.getString(3));
                            Log.i(TAG, "SD4=" + cur.getString(4));
                            Log.i(TAG, "SD5=" + cur.getString(5));
                            Log.i(TAG, "SD6=" + cur.getString(6));
                            Log.i(TAG, "SD7=" + cur.getString(7));
                            Log.i(TAG, "SD8=" + cur.getString(8));
                            Log.i(TAG, "SD9=" + cur.getString(9));
                            Log.i(TAG, "SD10=" + cur.getString(10));
                            Log.i(TAG, "CS1=" + cur.getString(11));
                            Log.i(TAG, "CS2=" + cur.getString(12));
                            Log.i(TAG, "CS3=" + cur.getString(13));
                            Log.i(TAG, "CS4=" + cur.getString(14));
                            Log.i(TAG, "CS5=" + cur.getString(15));
                            Log.i(TAG, "CS6=" + cur.getString(16));
                            Log.i(TAG, "CS7=" + cur.getString(17));
                            Log.i(TAG, "CS8=" + cur.getString(18));
                            Log.i(TAG, "CS9=" + cur.getString(19));
                            Log.i(TAG, "CS10=" + cur.getString(20));
                            Log.exception(new RuntimeException("Unhandled calendar account type: " + accountType + " - Unknown UID location"));
                        }
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        modifyCalEventId(uid);
                        resultFound = true;
                    }
                }
            } finally {
                // The cursor is closed even when a read throws.
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return resultFound;
    }

    /**
     * Deletes the mirrored event, by row id when known and otherwise by UID lookup; without
     * WRITE_CALENDAR it only logs.
     */
    public void removeCalendarEvent() {
        if (PermissionsUtils.checkPermission(Application.getInstance(), Manifest.permission.WRITE_CALENDAR)) {
            int count = 0;
            if (localEventId != null) {
                // The row-id path clears only localEventId on success; calEventId stays set.
                count = deleteEventViaLocalId();
            } else if (!TextUtils.isEmpty(calEventId)) {
                Cursor cur = null;
                try {
                    cur = findEvent(new String[]{CalendarContract.Events._ID});
                    if (cur != null && cur.moveToFirst()) {
                        // The first matching row's id is stored before deleting, so a failed
                        // delete leaves that id in localEventId.
                        this.localEventId = cur.getLong(0);
                        count = deleteEventViaLocalId();

                        // Clear the UID once the event has been deleted
                        if (count > 0) {
                            // The UID is cleared only after a successful delete, so a failed
                            // attempt can be retried.
                            calEventId = null;
                        } else {
                            Log.e(TAG, "Found event, but then failed to delete it!");
                        }
                    }
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
            // Logs only when an id is still set afterwards; a full UID-path deletion clears both
            // ids and skips the log.
            if (localEventId != null || !TextUtils.isEmpty(calEventId)) {
                Log.d(TAG, "Deleted " + count + " calendar events");
            }
        } else {
            Log.d(TAG, "Could not delete calendar event without WRITE_CALENDAR permission");
        }
    }

    /**
     * Returns the number of deleted rows, or 0 when no row id is known; localEventId is cleared
     * only when at least one row was deleted.
     */
    private int deleteEventViaLocalId() {
        if (localEventId != null) {
            Application app = Application.getInstance();
            int count = app.getContentResolver().delete(
                    ContentUris.withAppendedId(
                            CalendarContract.Events.CONTENT_URI,
                            localEventId),
                    null,
                    null);

            // Clear the local ID once the event has been deleted
            if (count > 0) {
                localEventId = null;
            }

            return count;
        }
        return 0;
    }

    //Finds the event by its UID; returns null without a UID or without READ_CALENDAR permission
    @Nullable
    private Cursor findEvent(String[] projection) {
        // Matches rows whose SYNC_DATA1 or UID_2445 equals calEventId, covering both places
        // setCalEventIdFromLocalEventId reads the UID from; the caller must close the returned
        // cursor.
        if (!TextUtils.isEmpty(calEventId)) {
            ContentResolver cr = Application.getInstance().getContentResolver();
            if (PermissionsUtils.checkPermission(Application.getInstance(), Manifest.permission.READ_CALENDAR)) {
                return cr.query(
                        CalendarContract.Events.CONTENT_URI,
                        projection,
                        CalendarContract.Events.SYNC_DATA1 + "=? OR " + CalendarContract.Events.UID_2445 + "=?",  //default calendar via UID_2445, Google calendar via SYNC_DATA1
                        new String[]{calEventId, calEventId},
                        null);
            }
        }
        return null;
    }

    @Override
    public void onDelete(boolean actionByUser) {
        if (actionByUser) {
            LeadSyncService.getDeletedLeadAppointmentIdTracker().addIdFromObj(this);
        }
        removeCalendarEvent();
        removeAppointmentReminder();
    }

    @Override
    public void resetParentRelationship() {
        if (lead == null) {
            long key = this.leadAppointmentLeadId;
            Lead cachedLead = AbstractDaoExtKt.getCachedEntity(
                    getDaoSession().getLeadDao(),
                    key);
            if (cachedLead != null) {
                // Lead and key are set together under the same lock getLead and setLead use, so
                // they stay consistent.
                synchronized (this) {
                    lead = cachedLead;
                    lead__resolvedKey = key;
                }
            }
        }
        if (lead != null) {
            lead.resetAppointments();
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void refresh() {
        // Reloads this entity's fields from the database; throws DaoException when detached.
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void update() {
        // Writes this entity's fields to the database; throws DaoException when detached.
        __throwIfDetached();
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void delete() {
        // Deletes this entity's row through its DAO; throws DaoException when detached.
        __throwIfDetached();
        myDao.delete(this);
    }

    private void __throwIfDetached() {
        // myDao is null until __setDaoSession is given a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getClientUniqueId() {
        return this.clientUniqueId;
    }

    @Override
    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    @Override
    public Date getDateModified() {
        return this.dateModified;
    }

    @Override
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public Date getAppointmentTime() {
        return this.appointmentTime;
    }

    /**
     * Plain setter: unlike modifyAppointmentTime, it skips the calendar, reminder and
     * dirty-marking steps.
     */
    public void setAppointmentTime(Date appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getCalEventId() {
        return this.calEventId;
    }

    /**
     * Plain setter: unlike modifyCalEventId, it skips the editability check and does not mark the
     * entity dirty.
     */
    public void setCalEventId(String calEventId) {
        this.calEventId = calEventId;
    }

    public Long getLocalEventId() {
        return this.localEventId;
    }

    /**
     * Plain setter for the calendar row id; it does not touch the calendar itself.
     */
    public void setLocalEventId(Long localEventId) {
        this.localEventId = localEventId;
    }

    public String getLeadAppointmentId() {
        return this.leadAppointmentId;
    }

    /**
     * Same field as setServerId.
     */
    public void setLeadAppointmentId(String leadAppointmentId) {
        this.leadAppointmentId = leadAppointmentId;
    }

    public long getLeadAppointmentLeadId() {
        return this.leadAppointmentLeadId;
    }

    /**
     * Changing the key makes the next getLead reload, because lead__resolvedKey no longer matches.
     */
    public void setLeadAppointmentLeadId(long leadAppointmentLeadId) {
        this.leadAppointmentLeadId = leadAppointmentLeadId;
    }

    /** To-one relationship, resolved on first access. */
    public Lead getLead() {
        // Loads the lead only when the cached key is missing or stale. A null result from load is
        // cached too, until the key changes or lead__resolvedKey is cleared, as
        // updateAppointmentReminderAccordingToSettings does.
        long __key = this.leadAppointmentLeadId;
        if (lead__resolvedKey == null || !lead__resolvedKey.equals(__key)) {
            __throwIfDetached();
            LeadDao targetDao = daoSession.getLeadDao();
            Lead leadNew = targetDao.load(__key);
            synchronized (this) {
                lead = leadNew;
                lead__resolvedKey = __key;
            }
        }
        return lead;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setLead(Lead lead) {
        // The lead must also already have a database id, because lead.getId() is unboxed into the
        // long key.
        if (lead == null) {
            throw new DaoException(
                    "To-one property 'leadAppointmentLeadId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.lead = lead;
            leadAppointmentLeadId = lead.getId();
            lead__resolvedKey = leadAppointmentLeadId;
        }
    }
}
