/*
 * Drives the lead tools end to end under Robolectric. Each test writes feature settings into the
 * server account, then calls openLead, which signs in through the browser flow, runs the lead sync
 * and opens the one seeded lead from the sales hub's lead list. Checks look both at the app's
 * views and at what StandInServer recorded: request bodies, lead records and appointment times.
 * Shared view helpers such as find, added, row, layOut and toolbarMenu come from SalesHubJobsTest.
 */
package com.ralsario.android.sales.universal.saleshub;

import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.added;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.all;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.click;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.find;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.layOut;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.names;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.row;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.toolbarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment;
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectDialogFragment;
import com.ralsario.android.sales.universal.saleshub.sharing.LeadConnectWebFragment;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncAdapter;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.widget.QualificationLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** Scheduler, Lead Connect and qualification: signed in through the stand-in, on a lead that the lead sync brought. */
@RunWith(RobolectricTestRunner.class)
public class LeadToolsJobsTest {
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * The default user's account on the server; tests put features and records into it and read it
     * back to see what the app sent.
     */
    private StandInServer.Account serverAccount;
    /**
     * Server id of the seeded lead, used to match qualify request bodies and appointment records
     * to this lead.
     */
    private String leadId;

    /** The app's HTTP clients read the JVM's trust once, before the first test's Application exists. */
    @BeforeClass
    public static void trustStandIn() throws Exception {
        // The server runs only long enough to install its trust in the JVM; that trust outlives
        // it, so it can be stopped at once.
        StandInServer server = new StandInServer(new java.io.File("target/standin")).start();
        server.trustInThisJvm();
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        serverAccount = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        // Runs before every test, so each test starts with exactly one server lead; openLead waits
        // for a one-row list on that basis.
        leadId = serverAccount.addLead("Web Co", "1 Main St", "Provo", "Ann");
    }

    /** The chooser lists the profile's lead connects; the web one opens with the lead's fields, the app one starts its intent. */
    @Test
    public void leadConnectOpensWebAndAppEntries() throws Exception {
        // URL and header values are templates: for the seeded lead, {lead.contact1.firstName}
        // gives Ann and {lead.city} gives Provo, which yields the URL asserted below, and the
        // header takes the business name.
        serverAccount.features.put("WebConnects", Map.of("crm", Map.of("Name", "CRM", "LeadConnect", "required",
                "URL", "https://crm.test/lead?first={lead.contact1.firstName}&city={lead.city}", "Headers", Map.of("X-Business", "{lead.businessName}"))));
        // An optional app connect that uses a different first-name placeholder; the final wait
        // expects it to resolve to the same name.
        serverAccount.features.put("AppConnects", Map.of("dialer", Map.of("Name", "Dialer", "LeadConnect", "optional", "URL", "dialer://call?first={lead.firstName}")));
        // Registers an activity with a VIEW filter for the dialer scheme, so the app's dialer
        // intent resolves and is recorded as started.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName dialer = new ComponentName("test.dialer", "test.dialer.Dial");
        packages.addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("dialer");
        packages.addIntentFilterForActivity(dialer, filter);
        MainActivity shell = openLead();

        chooseConnect(shell, "CRM");
        // Choosing the web entry pushes LeadConnectWebFragment; its WebView is found by walking
        // the fragment's view tree.
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadConnectWebFragment.class) != null);
        List<WebView> webViews = new ArrayList<>();
        all(find(shell.getSupportFragmentManager(), LeadConnectWebFragment.class).requireView(), WebView.class, webViews);
        // The load happens asynchronously, so the test waits for the shadow to record a URL before
        // comparing it.
        StandIn.waitFor(() -> shadowOf(webViews.get(0)).getLastLoadedUrl() != null);
        assertEquals("https://crm.test/lead?first=Ann&city=Provo", shadowOf(webViews.get(0)).getLastLoadedUrl());
        assertEquals("Web Co", shadowOf(webViews.get(0)).getLastAdditionalHttpHeaders().get("X-Business"));

        // Back leaves the web screen and rebuilds the lead info, which the street check confirms
        // before the second entry is chosen.
        shell.onBackPressed();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadInfoFragment.class) != null);
        TextView street = find(shell.getSupportFragmentManager(), LeadInfoFragment.class).requireView().findViewById(R.id.street1);
        assertEquals("1 Main St", street.getText().toString()); // the lead's address shows again on its new view
        chooseConnect(shell, "Dialer");
        // Started activities are drained one at a time until the dialer intent shows up, so any
        // activity started earlier does not break the check.
        StandIn.waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && "dialer://call?first=Ann".equals(String.valueOf(started.getData()));
        });
    }

    /** Qualify sends the lead through portal/ (its city stands in for the unset birth date); with no stored result the panel keeps its state, with one it shows it; a masked SSN stays valid. */
    @Test
    public void qualificationPanelShowsTheStoredResult() throws Exception {
        // The nested list is one group of alternatives: the lead has a city but no birth date, and
        // the qualify request is still sent.
        serverAccount.features.put("Qualification", Map.of("Sources", Map.of("credit", Map.of("Title", "Credit", "RequiredParams", List.of("firstName", List.of("dateOfBirth", "city"))))));
        MainActivity shell = openLead();
        QualificationLayout panel = shell.findViewById(R.id.qualification_feature_container);
        TextView status = panel.findViewById(R.id.qualification_status_textview);
        String notRan = shell.getString(R.string.qualification_not_ran);
        // Before any qualify has run, the status shows the not-ran text.
        assertEquals(notRan, status.getText().toString());

        panel.getQualifyButton().performClick();
        // The qualify button animates while its request is out; a null animation means the round
        // trip is over.
        StandIn.waitFor(() -> panel.getQualifyButton().getAnimation() == null);
        assertEquals(notRan, status.getText().toString());
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.body.contains("\"qualifyCustomer\"") && r.body.contains(leadId)));

        // A record stored under the lead id is what the next qualify returns; the color comes as
        // separate red, green and blue longs.
        serverAccount.leadRecords("qualifications").put(leadId, Map.of("qualifyState", "Approved", "qualifyDescription", "Tier 1",
                "qualifyColor", Map.of("red", 0L, "green", 128L, "blue", 0L)));
        panel.getQualifyButton().performClick();
        StandIn.waitFor(() -> "Approved".equals(status.getText().toString()));
        // The result is also saved locally; get(0) assumes it is the only qualification row.
        assertEquals("Tier 1", Application.getDaoSession().getQualificationDao().loadAll().get(0).getQualifyDescription());
        // A picked date of birth is kept, and sent, as yyyy-MM-dd.
        panel.onDateSet(null, 1990, 4, 17);
        panel.getQualifyButton().performClick();
        StandIn.waitFor(() -> standIn.server.requests().stream().anyMatch(r -> r.body.contains("\"qualifyCustomer\"") && r.body.contains("1990-05-17")));

        // A valid SSN is masked on leaving the box; leaving the masked box again keeps it valid.
        EditText ssn = panel.findViewById(R.id.qualification_ssn_edittext);
        // Focus must really be gained, or clearing it would not count as leaving the box.
        assertTrue(ssn.requestFocus());
        ssn.setText("123-45-6789");
        ssn.clearFocus();
        // Eleven characters: each digit becomes a mask character and both dashes stay in place.
        assertEquals("\u25CF\u25CF\u25CF-\u25CF\u25CF-\u25CF\u25CF\u25CF\u25CF", ssn.getText().toString());
        assertTrue(ssn.requestFocus());
        ssn.clearFocus();
        // Leaving the box again checks the masked text; a null error means the mask did not make
        // it invalid.
        assertNull(ssn.getError());
    }

    /** The free times come from the stand-in; an appointment is made (for others), moved and cancelled there and on the lead info. */
    @Test
    public void schedulerCreatesReschedulesAndCancels() throws Exception {
        // With canScheduleOthers the scheduler first asks whom the appointment is for; the
        // negative button means others, as the availability path checked below shows.
        serverAccount.features.put("Scheduler", Map.of("canScheduleOthers", true));
        MainActivity shell = openLead();
        TextView button = shell.findViewById(R.id.schedulerAppointmentBtn);
        String none = shell.getString(R.string.appointment);
        // Index 1 on a list that starts at 9:00 is 10:00, the hour the first wait expects on the
        // server.
        pickTime(shell, button, DialogInterface.BUTTON_NEGATIVE, 1);
        confirm();
        // Waits for both the server record and the button leaving its placeholder text.
        StandIn.waitFor(() -> appointmentHour() == 10 && !button.getText().toString().equals(none));
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.path.endsWith("/scheduling/appointment/availability/others")));
        // The positive button books for oneself; index 2 is 11:00, which moves the existing
        // appointment.
        pickTime(shell, button, DialogInterface.BUTTON_POSITIVE, 2);
        confirm();
        StandIn.waitFor(() -> appointmentHour() == 11);
        // Picking the appointment's own time again and saving cancels it: the server holds none
        // (-1) and the button shows the placeholder again.
        pickTime(shell, button, DialogInterface.BUTTON_POSITIVE, 2);
        confirm();
        StandIn.waitFor(() -> appointmentHour() == -1 && button.getText().toString().equals(none));
    }

    /** Opens the scheduler from the lead info for others or oneself (whom), taps the time at index (the day's hours from 9:00), saves. */
    private void pickTime(MainActivity shell, View button, int whom, int index) throws Exception {
        // The previous scheduler must be gone, or the wait for an added one below would pass at
        // once on the old fragment.
        StandIn.waitFor(() -> added(shell.getSupportFragmentManager(), SchedulerFragment.class) == null);
        button.performClick();
        // The button opens a dialog that asks whom the appointment is for; whom is the dialog
        // button to tap.
        confirm(whom);
        StandIn.waitFor(() -> added(shell.getSupportFragmentManager(), SchedulerFragment.class) != null);
        View scheduler = added(shell.getSupportFragmentManager(), SchedulerFragment.class).requireView();
        RecyclerView times = scheduler.findViewById(R.id.schedulerDates);
        // RecyclerView children exist only after layout, so layout is forced on each poll; the
        // eight rows are the hourly slots from 9:00 to 16:00.
        StandIn.waitFor(() -> {
            layOut(times);
            return times.getChildCount() == 8;
        });
        times.getChildAt(index).performClick();
        scheduler.findViewById(R.id.saveDate).performClick();
    }

    /**
     * Taps the positive button of the latest dialog.
     */
    private static void confirm() {
        confirm(DialogInterface.BUTTON_POSITIVE);
    }

    private static void confirm(int which) {
        // Runs pending main-looper work so that a dialog just requested is showing before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    /** The local hour of the lead's appointment that the stand-in holds, -1 for none. */
    private int appointmentHour() {
        // Times are stored with an offset; converting them to the JVM's zone gives the hour the
        // app picked, for example 10 after the first booking. Only the first record for this lead
        // counts.
        return serverAccount.leadRecords("leadAppointments").values().stream().filter(a -> leadId.equals(a.get("leadId")))
                .mapToInt(a -> OffsetDateTime.parse(a.get("appointmentTime").toString()).atZoneSameInstant(ZoneId.systemDefault()).getHour())
                .findFirst().orElse(-1);
    }

    private void chooseConnect(MainActivity shell, String name) throws Exception {
        // The connect action is in the lead detail toolbar, so the detail fragment must exist
        // first.
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadDetailFragment.class) != null);
        toolbarMenu(shell, R.id.action_connect).performIdentifierAction(R.id.action_connect, 0);
        StandIn.waitFor(() -> added(shell.getSupportFragmentManager(), LeadConnectDialogFragment.class) != null);
        // Chooser rows are matched by their display name, such as CRM or Dialer.
        row(added(shell.getSupportFragmentManager(), LeadConnectDialogFragment.class).requireView(), name).performClick();
    }

    /** Signs in from the login screen, runs the lead sync that brings the server's lead, and opens it from the lead list. */
    private MainActivity openLead() throws Exception {
        // A fresh MainActivity shows the login screen; its button starts the browser sign-in that
        // StandIn then completes.
        MainActivity login = Robolectric.setupActivity(MainActivity.class);
        login.findViewById(R.id.freemiumLoginBtn).performClick();
        standIn.completeBrowserSignIn();
        StandIn.waitFor(login::isFinishing);
        // Finishing the login starts MainActivity again; that intent is kept to build the
        // signed-in shell.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The sync runs before the shell opens, so the lead list shows the server's lead on its
        // first load.
        StandIn.sync(new LeadSyncAdapter(RuntimeEnvironment.getApplication(), true), LeadSyncService.CONTENT_AUTHORITY);

        MainActivity shell = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        click(shell.findViewById(R.id.nav_recycler), "Sales hub");
        StandIn.waitFor(() -> shell.findViewById(R.id.tabs) != null);
        ((TabLayout) shell.findViewById(R.id.tabs)).getTabAt(2).select();
        StandIn.waitFor(() -> shell.findViewById(R.id.leadListCard) != null);
        RecyclerView list = shell.findViewById(R.id.leadListCard);
        StandIn.waitFor(() -> names(list).size() == 1);
        // Tapping the name opens the lead; the method returns once LeadInfoFragment is up.
        list.getChildAt(0).findViewById(R.id.lead_name).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadInfoFragment.class) != null);
        return shell;
    }
}
