/*
 * Exercises the lead-detail screens (street view, lead files and lead forms) in the signed-in
 * MainActivity, checking each UI action against the local database and, after a lead sync, against
 * the StandInServer account's records. Most view and data helpers are SalesHubJobsTest's (sign-in,
 * view search, lead seeding, stored reload, layout), and waitForFrames is ShellJobsTest's.
 * openLead signs in, runs a lead sync to bring the server's leads down, and opens the one lead
 * from the Leads list. sync runs LeadSyncAdapter through StandIn so the test can wait for uploads
 * and downloads in a fixed order. The forms JSON is assembled from form, group, field and format,
 * which write definitions as the web app stores them.
 */
package com.ralsario.android.sales.universal.saleshub;

import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.all;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.find;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.layOut;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.seedLead;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.stored;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.ShellJobsTest;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.features.forms.FormView;
import com.ralsario.android.sales.universal.model.DaoMaster;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadAddressDao;
import com.ralsario.android.sales.universal.model.LeadDao;
import com.ralsario.android.sales.universal.model.LeadFile;
import com.ralsario.android.sales.universal.nav.MainActivity;
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.RenameFileDialogFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.LeadFormsFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.SignFormFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.ui.SchedulerFragment;
import com.ralsario.android.sales.universal.saleshub.streetview.StreetFragment;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncAdapter;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.StandInServer;

/** Lead-detail jobs (street view, files, forms) through the signed-in MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts after the stand-in's certificate is trusted
public class LeadDetailJobsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own StandIn and server
     * state.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void streetViewListsHousesQuickCreatesAndEditsLeads() throws Exception {
        // This test seeds its leads locally after sign-in instead of on the server.
        MainActivity shell = SalesHubJobsTest.signIn();
        // Two leads on Main St and one on Oak Ave, all in Springfield, UT; the Oak Ave lead must
        // not appear in the street list.
        Lead adam = onStreet(seedLead("Adam", "Baker"), "12 Main St");
        Lead zoe = onStreet(seedLead("Zoe", "Young"), "16 Main St");
        onStreet(seedLead("Olga", "Other"), "3 Oak Ave");
        SalesHubJobsTest.openSalesHub(shell);
        ((TabLayout) shell.findViewById(R.id.tabs)).getTabAt(1).select();
        // The street fragment is created only once its tab is selected, so the test waits for it.
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), StreetFragment.class) != null);
        View street = find(shell.getSupportFragmentManager(), StreetFragment.class).requireView();

        // Opens the street entry, then fills in street, city and state and saves them.
        street.findViewById(R.id.layoutChooseStreet).performClick();
        ((TextView) street.findViewById(R.id.textEnterStreet)).setText("Main St");
        ((TextView) street.findViewById(R.id.textEnterCity)).setText("Springfield");
        ((TextView) street.findViewById(R.id.textEnterState)).setText("UT");
        street.findViewById(R.id.buttonSave).performClick();
        RecyclerView list = street.findViewById(R.id.leadsOnStreetList);
        // The rows are the two Main St leads by house number, 12 and 16; the Oak Ave lead is left
        // out.
        StandIn.waitFor(() -> rows(list).equals(List.of("12 Adam Baker", "16 Zoe Young")));

        // In the editor, typing house number 14 adds a row for that house, making three rows.
        street.findViewById(R.id.fabToggleEditor).performClick();
        ((TextView) street.findViewById(R.id.textStreetNumber)).setText("14");
        StandIn.waitFor(() -> rows(list).size() == 3);
        // Pressing the first status button makes a lead at 14 Main St, which is counted through
        // its stored address line.
        statusButton(street, 0).performClick();
        StandIn.waitFor(() -> Application.getDaoSession().getLeadAddressDao().queryBuilder()
                .where(LeadAddressDao.Properties.Street1.eq("14 Main St")).count() == 1);

        // Selecting Zoe's row; the idle lets the selection settle before the status press.
        list.getChildAt(rows(list).indexOf("16 Zoe Young")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second status button gives the selected lead status s2.
        statusButton(street, 1).performClick();
        StandIn.waitFor(() -> "s2".equals(stored(zoe).getStatusId()));

        // Notes are edited in the row itself and stored as typed, while Adam's status stays s1, so
        // the earlier status press did not touch his row.
        View adamRow = list.getChildAt(rows(list).indexOf("12 Adam Baker"));
        adamRow.findViewById(R.id.image_notes_toggle_button).performClick();
        ((TextView) adamRow.findViewById(R.id.text_lead_notes_editable)).setText("Dog in the yard");
        StandIn.waitFor(() -> "Dog in the yard".equals(stored(adam).getNotes()));
        assertEquals("s1", stored(adam).getStatusId());
    }

    @Test
    public void leadFilesAreAddedRenamedUploadedDownloadedSharedAndDeleted() throws Exception {
        // Turns on file attachments for the account, with the limits the app reads from these
        // feature settings.
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        account.features.put("FileAttachments", Map.of("MaxFileLimit", 5L, "MaxFileSize", 10L));
        String leadId = account.addLead("Web Co", "1 Main St", "Provo", "Ann");
        MainActivity shell = openLead(standIn, leadId);
        TabLayout tabs = find(shell.getSupportFragmentManager(), LeadDetailFragment.class).requireView().findViewById(R.id.tabs);
        // Tab 1 of the lead detail is the Files tab here.
        tabs.getTabAt(1).select();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadFilesFragment.class) != null);
        LeadFilesFragment files = find(shell.getSupportFragmentManager(), LeadFilesFragment.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // addFile returns the local source file, used later to compare the downloaded length.
        File made = addFile(shell, files, "quote.pdf", "Signed quote");
        addFile(shell, files, "plan.pdf", "Floor plan");
        // Both files are recorded for the lead and count as downloaded.
        StandIn.waitFor(() -> localFiles(leadId).size() == 2 && localFiles(leadId).stream().allMatch(LeadFile::isDownloaded));
        // Files are ordered by title descending, so "Signed quote" comes before "Floor plan".
        assertEquals("Signed quote", localFile(leadId).getTitle());

        // Each upload keeps its file's record on the server under the id it answers with.
        sync();
        // The sync uploads both files; each then holds the id the server answered with.
        StandIn.waitFor(() -> localFiles(leadId).stream().allMatch(f -> f.getLeadFileId() != null));
        for (LeadFile each : localFiles(leadId)) {
            // getOrDefault gives an empty map for a missing record, so the comparison fails with
            // both lists shown instead of a null pointer.
            Map<String, Object> record = account.leadRecords("leadFiles").getOrDefault(each.getLeadFileId(), Map.of());
            assertEquals(List.of(leadId, each.getTitle(), each.getClientUniqueId()),
                    Arrays.asList(record.get("leadId"), record.get("title"), record.get("clientUniqueId")));
        }
        // By the same order, file is "Signed quote" and plan is "Floor plan".
        LeadFile file = localFile(leadId);
        LeadFile plan = localFiles(leadId).get(1);
        // A second sync leaves the server's title unchanged.
        sync();
        assertEquals("Signed quote", account.leadRecords("leadFiles").get(file.getLeadFileId()).get("title"));
        RecyclerView list = files.requireView().findViewById(R.id.fragmentLeadFilesList);
        StandIn.waitFor(() -> texts(list).contains("Signed quote"));
        for (int round = 0; round < 2; round++) { // and once more, with the rows that have downloaded before
            // layOut attaches the rows so getChildAt finds them.
            layOut(list);
            list.getChildAt(0).findViewById(R.id.ilfLlRemoveFromDevice).performClick();
            list.getChildAt(1).findViewById(R.id.ilfLlRemoveFromDevice).performClick();
            // Removing from the device deletes both local copies but keeps their records.
            StandIn.waitFor(() -> !file.getFile().exists() && !plan.getFile().exists());
            layOut(list);
            list.getChildAt(0).findViewById(R.id.iflIvDownload).performClick();
            list.getChildAt(1).findViewById(R.id.iflIvDownload).performClick();
            // Matching lengths show the whole file came back, not just that a file exists.
            StandIn.waitFor(() -> file.getFile().exists() && file.getFile().length() == made.length() && plan.getFile().exists());
            // Both rows downloaded at once: each row's spinner and download button go when its own download completes.
            StandIn.waitFor(() -> shown(list, R.id.ilfPbDownloading).equals(List.of(false, false))
                    && shown(list, R.id.iflIvDownload).equals(List.of(false, false)));
        }
        // The downloaded bytes are exactly what addFile wrote.
        assertEquals("%PDF Signed quote", new String(Files.readAllBytes(file.getFile().toPath())));

        // Registers an activity that accepts ACTION_SEND for PDFs, so sharing has a target.
        ShadowPackageManager packages = shadowOf(shell.getPackageManager());
        ComponentName viewer = new ComponentName("test.viewer", "test.viewer.Viewer");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "application/pdf");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(viewer, send);
        list.getChildAt(0).findViewById(R.id.centralContainer).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadFileDisplayFragment.class) != null);
        find(shell.getSupportFragmentManager(), LeadFileDisplayFragment.class).requireView().findViewById(R.id.fldIvShare).performClick();
        // Sharing starts a chooser wrapping an ACTION_SEND intent.
        Intent share = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Back returns from the file display to the files list.
        shell.onBackPressed();

        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadFilesFragment.class) != null && list.getChildCount() == 2);
        // Row 0 is "Signed quote"; after the confirmed delete only plan's record is left on the
        // server.
        list.getChildAt(0).findViewById(R.id.ilfLlDelete).performClick();
        // Idling lets the confirmation dialog show before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> localFiles(leadId).size() == 1);
        sync();
        assertEquals(Set.of(plan.getLeadFileId()), account.leadRecords("leadFiles").keySet());
        // Uploads went to the lead's file save path.
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.path.equals("/app/lead/" + leadId + "/file/save")));
    }

    @Test
    public void leadFileTheServerLacksFailsOnItsOwnRowOnly() throws Exception {
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        account.features.put("FileAttachments", Map.of("MaxFileLimit", 5L, "MaxFileSize", 10L));
        String leadId = account.addLead("Web Co", "1 Main St", "Provo", "Ann");
        // Two server file records with no content behind them, which the app lists as downloadable
        // files.
        Map.of("901", "Gone", "902", "Lost").forEach((id, title) -> account.leadRecords("leadFiles").put(id, new HashMap<>(Map.of(
                "leadId", leadId, "clientUniqueId", title, "filename", title + ".pdf", "title", title, "mediaType", "application/pdf",
                "visibleCreated", "2024-01-01T00:00:00Z", "userId", account.userId, "overwrite", false, "rev", 2L)))); // without content
        MainActivity shell = openLead(standIn, leadId);
        ((TabLayout) find(shell.getSupportFragmentManager(), LeadDetailFragment.class).requireView().findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadFilesFragment.class) != null);
        RecyclerView list = find(shell.getSupportFragmentManager(), LeadFilesFragment.class).requireView().findViewById(R.id.fragmentLeadFilesList);
        StandIn.waitFor(() -> texts(list).containsAll(List.of("Gone", "Lost")));
        // Counts toasts before the download so the check sees only new ones.
        int toasts = ShadowToast.shownToastCount();
        SalesHubJobsTest.row(list, "Gone").findViewById(R.id.iflIvDownload).performClick();
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Exactly one new toast: the failed download reports once, on its own row.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** Two lead forms as the web app defines them: an order with a field of each kind to fill, a contract to sign. */
    private static final String FORMS = "{\"forms\":{" + form("fo", "Order", "", "go") + ","
            + form("fc", "Contract", "\"hasDoc\":true,\"remoteSigning\":true", "gc") + "},"
            + "\"groups\":{" + group("go", "GENERIC", "Order", "fo", "text", "email", "number", "radio", "boxes", "toggle") + ","
            + group("gc", "GENERIC", "Contract", "fc", "signer") + "},"
            + "\"fields\":{" + field("text", "TEXT", "Notes", "\"required\":true") + "," + field("email", "EMAIL", "Email", "") + ","
            + field("number", "NUMBER", "Boxes", "") + "," + field("radio", "SINGLE_SELECT", "Size", "\"presentation\":\"RADIO\",\"options\":[\"Small\",\"Large\"]") + ","
            + field("boxes", "MULTI_SELECT", "Extras", "\"presentation\":\"CHECKBOX\",\"options\":[\"Lid\",\"Tape\"]") + ","
            + field("toggle", "TOGGLE", "Gift", "\"defaultOption\":\"No\",\"secondOption\":\"Yes\"") + ","
            + "\"signer\":{\"type\":\"TEXT\",\"name\":\"Signer\",\"key\":\"signer\",\"formId\":\"fc\",\"groupId\":\"gc\",\"settings\":{}}}}";

    /** A lead form's definition as the web app writes it: its groups in order, with its settings. */
    static String form(String id, String name, String settings, String... groupIds) {
        // The form's key is its lower-cased name, and its format lists its groups as "g:" ids in
        // the given order.
        return "\"" + id + "\":{\"type\":\"LEAD_FORM\",\"name\":\"" + name + "\",\"key\":\"" + name.toLowerCase()
                + "\",\"format\":[" + format("g:", groupIds) + "],\"settings\":{" + settings + "}}";
    }

    /** A top-level group of a form, its fields in order. */
    static String group(String id, String type, String name, String formId, String... fieldIds) {
        // The group's key is its lower-cased name, and its format lists its fields as "f:" ids.
        return "\"" + id + "\":{\"type\":\"" + type + "\",\"name\":\"" + name + "\",\"key\":\"" + name.toLowerCase()
                + "\",\"formId\":\"" + formId + "\",\"groupParentId\":\"\",\"settings\":{},\"format\":[" + format("f:", fieldIds) + "]}";
    }

    private static String format(String prefix, String... ids) {
        // For example, format("g:", "go") gives "g:go" in quotes, and two ids are joined with a
        // comma.
        return java.util.Arrays.stream(ids).map(id -> "\"" + prefix + id + "\"").collect(java.util.stream.Collectors.joining(","));
    }

    static String field(String id, String type, String name, String settings) {
        // Every field made here belongs to form fo and group go, which is why FORMS writes the
        // contract's signer field out by hand.
        return "\"" + id + "\":{\"type\":\"" + type + "\",\"name\":\"" + name + "\",\"key\":\"" + id
                + "\",\"formId\":\"fo\",\"groupId\":\"go\",\"settings\":{" + settings + "}}";
    }

    @Test
    public void leadFormIsFilledValidatedSubmittedOfflineAndSignedRemotelyAndInPerson() throws Exception {
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        MainActivity shell = openLead(standIn, account.addLead("Web Co", "1 Main St", "Provo", "Ann"));
        account.storeLeadFormDefinitions(new Gson().fromJson(FORMS, Map.class)); // the open lead's Forms tab comes with a sync
        sync();
        openForm(shell, "Order");
        // Submitting the empty order marks the required Notes field with the required-field error.
        SalesHubJobsTest.toolbarMenu(shell, R.id.form_submit).performIdentifierAction(R.id.form_submit, 0);
        StandIn.waitFor(() -> String.valueOf(input(shell, "Notes").getEditText().getError()).equals(shell.getString(R.string.validation_error_required)));
        input(shell, "Notes").getEditText().setText("Two boxes");
        input(shell, "Email").getEditText().setText("ann@example.com");
        input(shell, "Boxes").getEditText().setText("2");
        click(formView(shell), android.widget.RadioButton.class, "Large");
        click(formView(shell), android.widget.CheckBox.class, "Tape");
        click(formView(shell), android.widget.CompoundButton.class, "Yes");
        // The current network is kept so it can be restored after the offline submit.
        NetworkInfo online = shell.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the confirmed submit has to wait, so nothing reaches the server.
        SalesHubJobsTest.activeNetwork(null);
        submitConfirmed(shell);
        assertTrue(account.leadRecords("leadFormStatusRecords").isEmpty());
        SalesHubJobsTest.activeNetwork(online);
        // Back online, the sync sends the queued submission: a SENT status record and form data
        // carrying the entered values.
        sync();
        assertTrue(account.leadRecords("leadFormStatusRecords").values().stream().anyMatch(r -> "SENT".equals(r.get("identifier"))));
        String sent = account.leadRecords("leadFormData").values().toString();
        assertTrue(sent, sent.contains("Two boxes") && sent.contains("ann@example.com") && sent.contains("Large") && sent.contains("Tape"));
        // The history bottom sheet lists the sent event; waitForFrames is needed because its
        // expand and hide are animated.
        SalesHubJobsTest.toolbarMenu(shell, R.id.form_history).performIdentifierAction(R.id.form_history, 0);
        View history = find(shell.getSupportFragmentManager(), LeadFormFragment.class).requireView().findViewById(R.id.formHistoryBottomSheet);
        ShellJobsTest.waitForFrames(() -> BottomSheetBehavior.from(history).getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertTrue(texts(history).toString(), texts(history).contains(shell.getString(R.string.sent_event)));
        history.findViewById(R.id.formHistoryClose).performClick();
        ShellJobsTest.waitForFrames(() -> BottomSheetBehavior.from(history).getState() == BottomSheetBehavior.STATE_HIDDEN);
        shell.onBackPressed();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadFormsFragment.class) != null);
        SalesHubJobsTest.row(find(shell.getSupportFragmentManager(), LeadFormsFragment.class).requireView(), "Contract").performClick();
        StandIn.waitFor(() -> formView(shell) != null && input(shell, "Signer") != null);
        input(shell, "Signer").getEditText().setText("Ann");
        // Sign offers a choice: the negative button here requests remote signing, and the positive
        // button later signs in person.
        SalesHubJobsTest.toolbarMenu(shell, R.id.form_sign).performIdentifierAction(R.id.form_sign, 0);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        sync();
        sync(); // the one the form asks for when the first answer came before the form data's id
        StandIn.waitFor(() -> account.leadRecords("leadFormStatusRecords").values().stream().anyMatch(r -> "SIGNATURE_REQUESTED".equals(r.get("identifier"))));
        // The contract id is the rest of the path of the first POST to the remote contract path.
        String contract = standIn.server.requests().stream().filter(r -> r.method.equals("POST") && r.path.startsWith("/app/remoteDigitalContract/"))
                .findFirst().orElseThrow().path.substring("/app/remoteDigitalContract/".length());
        // Signing in person opens SignFormFragment with the embedded document page.
        SalesHubJobsTest.toolbarMenu(shell, R.id.form_sign).performIdentifierAction(R.id.form_sign, 0);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), SignFormFragment.class) != null);
        List<WebView> page = new ArrayList<>(); // the embedded document, at the app's web address (the stand-in's, with its slash)
        all(find(shell.getSupportFragmentManager(), SignFormFragment.class).requireView(), WebView.class, page);
        // The page address carries the contract's form data id and the default locale.
        assertEquals(standIn.server.baseUrl() + "/app/static/mobileEmbeddedDocuments.php?formDataId=" + contract + "&locale=" + Locale.getDefault(),
                shadowOf(page.get(0)).getLastLoadedUrl());
    }

    /** The scheduler through a form: a date-time field whose scheduler URL is the stand-in's takes a free time from there, which is submitted. */
    @Test
    public void formSchedulerFieldTakesAFreeTimeFromItsUrl() throws Exception {
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        // A single date-time field whose scheduler URL points at the server's pestroute/ path.
        account.storeLeadFormDefinitions(new Gson().fromJson("{\"forms\":{" + form("fo", "Visit", "", "go") + "},\"groups\":{"
                + group("go", "GENERIC", "Visit", "fo", "when") + "},\"fields\":{"
                + field("when", "DATE_TIME", "Visit time", "\"schedulerUrl\":\"" + standIn.server.baseUrl() + "pestroute/\"") + "}}", Map.class));
        MainActivity shell = openLead(standIn, account.addLead("Web Co", "1 Main St", "Provo", "Ann"));
        openForm(shell, "Visit");
        formView(shell).findViewById(R.id.button_date_time).performClick();
        StandIn.waitFor(() -> SalesHubJobsTest.added(shell.getSupportFragmentManager(), SchedulerFragment.class) != null);
        View scheduler = SalesHubJobsTest.added(shell.getSupportFragmentManager(), SchedulerFragment.class).requireView();
        RecyclerView times = scheduler.findViewById(R.id.schedulerDates);
        StandIn.waitFor(() -> {
            layOut(times);
            return times.getChildCount() == 8; // 9:00 to 16:00
        });
        // The times run hourly from 9:00 to 16:00, so row 1 is 10:00.
        times.getChildAt(1).performClick();
        scheduler.findViewById(R.id.saveDate).performClick();
        // The expected raw value is today at 10:00 in the local zone with its offset, for example
        // 2 in the afternoon in a +02:00 zone would read as "T14:00:00+02:00".
        String ten = LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
        StandIn.waitFor(() -> formView(shell) != null && formView(shell).getDisplayedValues().containsKey("when"));
        assertEquals(ten, formView(shell).getDisplayedValues().get("when").getRawValue());
        // The scheduler fetched its times from the field's URL.
        assertTrue(standIn.server.requests().stream().anyMatch(r -> r.path.equals("/pestroute/")));

        submitConfirmed(shell);
        sync();
        // After the submit and a sync, the server's form data holds the chosen time.
        StandIn.waitFor(() -> account.leadRecords("leadFormData").values().toString().contains(ten));
    }

    /** The form's submit, confirmed in its dialog. */
    static void submitConfirmed(MainActivity shell) throws Exception {
        // Presses the toolbar's submit item, then confirms in the dialog.
        SalesHubJobsTest.toolbarMenu(shell, R.id.form_submit).performIdentifierAction(R.id.form_submit, 0);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses the button of the form's dialog once it shows. */
    private static void answerDialog(int button) throws Exception {
        // Waits for an AppCompat AlertDialog that is showing, so the button pressed belongs to the
        // form's dialog.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** The open lead's Forms tab, then the form of that name. */
    static void openForm(MainActivity shell, String name) throws Exception {
        TabLayout tabs = find(shell.getSupportFragmentManager(), LeadDetailFragment.class).requireView().findViewById(R.id.tabs);
        // The second tab appears only once form definitions are there, so selecting tab 1 waits
        // for it.
        StandIn.waitFor(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadFormsFragment.class) != null);
        View forms = find(shell.getSupportFragmentManager(), LeadFormsFragment.class).requireView();
        StandIn.waitFor(() -> {
            layOut(forms);
            // The list is laid out again on each poll so new rows become children before their
            // texts are read.
            return texts(forms).contains(name);
        });
        SalesHubJobsTest.row(forms, name).performClick();
        StandIn.waitFor(() -> formView(shell) != null);
    }

    static FormView formView(MainActivity shell) {
        List<FormView> found = new ArrayList<>();
        all(shell.getWindow().getDecorView(), FormView.class, found);
        // The first FormView that is shown, because hidden ones may remain in the window; null
        // when none is shown.
        return found.stream().filter(View::isShown).findFirst().orElse(null);
    }

    /** The form's text input whose hint is the field's name. */
    static TextInputLayout input(MainActivity shell, String name) {
        List<TextInputLayout> inputs = new ArrayList<>();
        all(formView(shell), TextInputLayout.class, inputs);
        // Matched by hint; null when no input has that name.
        return inputs.stream().filter(i -> name.equals(String.valueOf(i.getHint()))).findFirst().orElse(null);
    }

    private static <T extends android.widget.CompoundButton> void click(View root, Class<T> type, String text) {
        List<T> buttons = new ArrayList<>();
        all(root, type, buttons);
        // contentEquals compares the button's CharSequence text; a missing button throws.
        buttons.stream().filter(b -> text.contentEquals(b.getText())).findFirst().orElseThrow().performClick();
    }

    /** The lead's first file (by title, descending) as the database holds it. */
    private static LeadFile localFile(String leadId) {
        List<LeadFile> files = localFiles(leadId);
        // null when the lead has no files.
        return files.isEmpty() ? null : files.get(0);
    }

    /** Whether each row of the list shows its view of that id. */
    private static List<Boolean> shown(RecyclerView list, int id) {
        layOut(list);
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // One entry per attached row, in row order.
            shown.add(list.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    /** The lead's files as the database holds them, by title descending. */
    private static List<LeadFile> localFiles(String leadId) {
        // A new session over the same database, so objects cached in the app's session do not hide
        // changes written elsewhere.
        DaoSession fresh = new DaoMaster(Application.getDaoSession().getDatabase()).newSession();
        Lead lead = fresh.getLeadDao().queryBuilder().where(LeadDao.Properties.LeadId.eq(leadId)).unique();
        // An empty list while the lead has not been stored locally yet.
        return lead == null ? List.of() : lead.getFiles();
    }

    /** Adds a file named name to the lead through Files' add button and the document picker, titled title; returns it. */
    private static File addFile(MainActivity shell, LeadFilesFragment files, String name, String title) throws Exception {
        files.requireView().findViewById(R.id.floatingActionButton2).performClick();
        StandIn.waitFor(() -> find(files.getChildFragmentManager(), LeadFilesBottomSheet.class) != null);
        find(files.getChildFragmentManager(), LeadFilesBottomSheet.class).requireView().findViewById(R.id.textView6).performClick();
        // The bottom sheet option starts the document picker with ACTION_OPEN_DOCUMENT.
        Intent chooser = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.getAction());

        // Writes a small file starting with "%PDF " and the title into the app's external files
        // directory to serve as the picked document.
        File made = new File(shell.getExternalFilesDir(null), name);
        made.getParentFile().mkdirs();
        Files.write(made.toPath(), ("%PDF " + title).getBytes());
        // The picker's answer is a FileProvider URI for that file, delivered as the picker's
        // result.
        Uri picked = FileProvider.getUriForFile(shell, shell.getString(R.string.provider_authority_fileprovider), made);
        shadowOf(shell).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        StandIn.waitFor(() -> find(files.getChildFragmentManager(), RenameFileDialogFragment.class) != null);
        View rename = find(files.getChildFragmentManager(), RenameFileDialogFragment.class).requireView();
        ((TextView) rename.findViewById(R.id.frfTilEntry)).setText(title);
        // Confirms the rename, then waits for the dialog to go.
        rename.findViewById(R.id.button2).performClick();
        StandIn.waitFor(() -> find(files.getChildFragmentManager(), RenameFileDialogFragment.class) == null);
        return made;
    }

    /** Signs in through the stand-in, brings the server's leads with a lead sync, then Sales hub, Leads and the lead. */
    static MainActivity openLead(StandIn standIn, String leadId) throws Exception {
        // Signs in, then the sync brings the server's leads into the local database before the
        // list is opened.
        MainActivity shell = standIn.signIn();
        sync();
        SalesHubJobsTest.openSalesHub(shell);
        ((TabLayout) shell.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab 2 of the Sales hub is the Leads list, which should hold exactly the one lead.
        StandIn.waitFor(() -> shell.findViewById(R.id.leadListCard) != null);
        RecyclerView leads = shell.findViewById(R.id.leadListCard);
        StandIn.waitFor(() -> leads.getChildCount() == 1);
        leads.getChildAt(0).findViewById(R.id.lead_name).performClick();
        StandIn.waitFor(() -> find(shell.getSupportFragmentManager(), LeadDetailFragment.class) != null);
        return shell;
    }

    /** Runs the lead sync adapter on a worker thread, as the sync framework does for a requested sync. */
    static void sync() throws Exception {
        // StandIn.sync runs the adapter for the lead sync authority.
        StandIn.sync(new LeadSyncAdapter(RuntimeEnvironment.getApplication(), true), LeadSyncService.CONTENT_AUTHORITY);
    }

    private static Lead onStreet(Lead lead, String street1) {
        // Changes the street line, city and state, and updateDeepSync stores them with the lead.
        lead.getAddress().modifyStreet1(street1);
        lead.getAddress().modifyCity("Springfield");
        lead.getAddress().modifyState("UT");
        lead.updateDeepSync();
        return lead;
    }

    private static ImageButton statusButton(View street, int index) {
        List<ImageButton> buttons = new ArrayList<>();
        // The status slider's image buttons, in their layout order.
        all(street.findViewById(R.id.leadStatusSlider), ImageButton.class, buttons);
        return buttons.get(index);
    }

    /** The street's rows as "house number name", placeholders as their text. */
    private static List<String> rows(RecyclerView list) {
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins each row's texts and collapses whitespace, so "12" and "Adam Baker" become "12
            // Adam Baker".
            rows.add(String.join(" ", texts(list.getChildAt(i))).replaceAll("\\s+", " ").trim());
        }
        return rows;
    }
}
