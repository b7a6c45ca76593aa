/*
 * Runs the home screen, settings and appointment-reminder flows with no reachable server. setUp
 * writes the credentials, system account and profile as sign-in would, then stops the StandIn
 * server, and each test builds MainActivity from the same explicit restart Intent.
 * leadWithAppointments puts leads and appointments straight into the local DAO session. Results
 * are read back through the shared MainActivityViewModel, default shared preferences or
 * Robolectric's alarm and notification shadows.
 */
package com.ralsario.android.sales.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.auth0.android.result.Credentials;
import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadAppointment;
import com.ralsario.android.sales.universal.model.LeadStatus;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.notifications.NotifyService;
import com.ralsario.android.sales.universal.notifications.ScheduleService;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel;
import com.ralsario.android.sales.universal.settings.SettingsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Home dashboard, settings, appointment reminders, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in's certificate is trusted
public class HomeJobsTest {
    /**
     * A fresh StandIn for each test; setUp stops its server before any test body runs.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * An explicit MainActivity Intent made in setUp and reused by every test to start the shell.
     */
    private Intent restart;

    /** The profile the portal hands out on sign-in. */
    private static final String PROFILE = "{\"User\":{\"ID\":\"u1\",\"FirstName\":\"Pat\",\"LastName\":\"Rep\",\"Email\":\"pat@example.com\","
            + "\"Phone\":\"\",\"DepartmentID\":\"d1\",\"Role\":\"Rep\",\"RoleID\":\"3\",\"Color\":\"3366CC\",\"OrgUnitID\":\"ou1\"},"
            + "\"Company\":{\"ID\":\"c1\",\"AppType\":\"original\",\"AccentColor\":\"D32F2F\",\"Country\":\"USA\",\"LogoTimestamp\":0},"
            + "\"Departments\":{\"d1\":{\"DepartmentID\":\"d1\",\"DepartmentTitle\":\"Sales\",\"DepartmentCode\":\"SALES\"}},"
            + "\"Roles\":{\"3\":{\"RoleID\":\"3\",\"Name\":\"Rep\",\"Rank\":3,\"Permissions\":{}}},\"Features\":{}}";

    /**
     * Signed in as LoginManager.onAuthenticated leaves it (credentials, system account, profile); the stand-in server
     * is then stopped, so the shell's background calls find the app offline.
     */
    @Before
    public void setUp() throws Exception {
        // The expiry lies an hour (3600_000 ms) past now, so the credentials have not expired when
        // isLoggedIn is checked below.
        Application.getCredentialsManager().saveCredentials(new Credentials("id", "access", "Bearer", "refresh",
                new Date(System.currentTimeMillis() + 3600_000L), "openid"));
        AuthenticationService.createAccount("pat@example.com", "u1", "c1", "original", "token");
        // The profile JSON goes into the global cache the shell reads. Its user id and company id
        // match the system account created above.
        Application.getGlobalCache().setProfileSyncResponse(new JSONObject(PROFILE), true);
        standIn.server.stop();
        // If the saved state does not amount to being signed in, the test fails here instead of
        // later on a login screen.
        assertTrue(Application.isLoggedIn());
        restart = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void homeShowsMyStatsAndTodaysAppointmentWhichOpensTheLead() throws Exception {
        // An appointment at the current time puts it among today's appointments.
        Lead lead = leadWithAppointments("Acme Roofing", new Date());
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, restart).setup().get();

        // The wait ends once a "1" appears. The text just before it in depth-first order must be
        // the leads-created label, which ties the 1 to this lead.
        StandIn.waitFor(() -> texts(shell.findViewById(R.id.myStatsFragment)).contains("1"));
        List<String> stats = texts(shell.findViewById(R.id.myStatsFragment));
        assertEquals(shell.getString(R.string.leads_created), stats.get(stats.indexOf("1") - 1));

        ((TabLayout) shell.findViewById(R.id.tabs)).getTabAt(1).select();
        // The appointments list only fills during layout passes, so this wait also advances the
        // main looper's clock.
        waitForFrames(() -> texts(shell.findViewById(R.id.myAppointmentsFragment)).contains("Acme Roofing"));
        ViewGroup list = shell.findViewById(R.id.appointmentsList);
        // The only row is Acme Roofing's appointment. Clicking it must put that lead into the
        // shared view model, compared by id.
        list.getChildAt(0).performClick();
        assertEquals(lead.getId(), sharedLead(shell).getId());
    }

    @Test
    public void settingsOpensAndStoresAChangedPreference() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        assertTrue(prefs.findPreference("pref_appVersion").getSummary().toString().startsWith("6.8"));
        CheckBoxPreference showNames = prefs.findPreference(SettingsActivity.KEY_PREF_SHOW_NAMES);
        // The false default given to getBoolean means a key that was never written fails the
        // assert.
        showNames.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(SettingsActivity.KEY_PREF_SHOW_NAMES, false));
    }

    @Test
    public void appointmentReminderNotificationOpensTheLead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The service instance is created directly and registered as the binder for its Intent, so
        // the app's bindService calls reach this instance.
        ScheduleService schedule = Robolectric.setupService(ScheduleService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, ScheduleService.class), new ComponentName(app, ScheduleService.class), schedule.onBind(null));
        // Appointments at 0 and 1 ms are long past, so only the next lead's appointment two hours
        // ahead may raise a notification; exactly one is asserted below.
        leadWithAppointments("Someone Else", new Date(0), new Date(1));
        Lead lead = leadWithAppointments("Acme Roofing", new Date(System.currentTimeMillis() + 2 * 3600_000L));
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        // commit writes synchronously, so the "60" setting is stored before the reminders are
        // computed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SettingsActivity.KEY_PREF_OWN_LEAD_APPOINTMENT_REMINDERS, "60").commit();

        lead.updateAppointmentRemindersAccordingToSettings();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent is unwrapped to its saved Intent, which starts
        // NotifyService as a fired alarm would.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(NotifyService.class, alarm).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's content Intent starts a new MainActivity as a tap would, and that
        // activity must hold the reminded lead.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();

        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(lead.getId(), sharedLead(opened).getId());
    }

    /** A lead made as the app's New lead makes it (owned, created now, normal status), with its appointments. */
    private static Lead leadWithAppointments(String name, Date... times) {
        DaoSession db = Application.getDaoSession();
        // The status table is seeded only when empty, so a test that makes two leads inserts the
        // status once.
        if (db.getLeadStatusDao().count() == 0) {
            LeadStatus status = new LeadStatus();
            status.setStatusId("s1");
            status.setName("New");
            status.setType(LeadStatus.TYPE_NORMAL);
            status.setArchived(false);
            status.setSortOrder(1);
            db.getLeadStatusDao().insert(status);
        }
        // The lead takes the default status at construction, and its id is then used as each
        // appointment's lead id.
        Lead lead = new Lead(db, Application.getGlobalCache().getDefaultLeadStatus());
        lead.modifyBusinessName(name);
        for (Date time : times) {
            LeadAppointment appointment = new LeadAppointment();
            appointment.setAppointmentTime(time);
            appointment.setDateModified(new Date());
            appointment.setLeadAppointmentLeadId(lead.getId());
            db.getLeadAppointmentDao().insert(appointment);
        }
        // Both calls run only after every appointment row is inserted, so they see the full set.
        lead.updateDeepSync();
        lead.resetAppointments();
        return lead;
    }

    /** As StandIn.waitFor, with the clock moving so that layout passes (list rows) run. */
    private static void waitForFrames(BooleanSupplier condition) throws InterruptedException {
        StandIn.waitFor(() -> {
            // Each check first advances the paused main looper by 20 ms, running due frame
            // callbacks, and only then tests the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static Lead sharedLead(MainActivity activity) {
        // ViewModelProvider on the activity returns the activity-scoped MainActivityViewModel its
        // screens share, so getLead gives the lead they last set.
        return new ViewModelProvider(activity).get(MainActivityViewModel.class).getLead();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A null or not-VISIBLE view adds nothing, and neither do its children. A missing
        // findViewById result gives an empty list rather than an exception.
        if (view == null || view.getVisibility() != View.VISIBLE) return texts;
        // EditText and Button are TextViews too, so their text is collected as well.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
