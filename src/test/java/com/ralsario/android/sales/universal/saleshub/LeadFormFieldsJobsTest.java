/*
 * Fills each kind of lead form field through its own widget: text inputs, spinners, the date and
 * time picker dialogs and a multi-select popup. Each test stores form definitions on the server
 * account and opens the lead and form with LeadDetailJobsTest's helpers. It submits once with
 * invalid values to check the field errors, corrects them, then submits and syncs. Last, it
 * compares the server's formData with the expected values. pick and ok open and close the picker
 * dialogs, idling the main looper so each dialog is showing before it is read.
 */
package com.ralsario.android.sales.universal.saleshub;

import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.field;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.form;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.formView;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.group;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.input;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.openForm;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.openLead;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.submitConfirmed;
import static com.ralsario.android.sales.universal.saleshub.LeadDetailJobsTest.sync;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.all;
import static com.ralsario.android.sales.universal.saleshub.SalesHubJobsTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.StandIn;
import com.ralsario.android.sales.universal.features.forms.widgets.MultiSelectSpinner;
import com.ralsario.android.sales.universal.nav.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** The lead form's payment, address, choice and date/time fields, filled through their own widgets and pickers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LeadFormFieldsJobsTest {
    /**
     * Each test gets a fresh StandIn whose server holds the account and its lead records.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** An order form with payment and choice fields, date and time pickers, and an address group. */
    private static final String FORMS = "{\"forms\":{" + form("fo", "Order", "", "go", "ga") + "},"
            + "\"groups\":{" + group("go", "GENERIC", "Order", "fo", "card", "code", "routing", "plan", "day", "hour", "visit", "expiry") + ","
            + group("ga", "ADDRESS", "Site", "fo", "street", "state", "zip") + "},"
            + "\"fields\":{" + field("card", "CREDIT_CARD", "Card", "") + "," + field("code", "SECURITY_CODE", "CVV", "\"max\":4") + ","
            + field("routing", "ROUTING_NUM", "Routing", "") + "," + field("plan", "SINGLE_SELECT", "Plan", "\"options\":[\"Basic\",\"Pro\"]") + ","
            + field("day", "DATE", "Start", "") + "," + field("hour", "TIME", "Hour", "") + "," + field("visit", "DATE_TIME", "Visit", "") + ","
            + field("expiry", "DATE", "Expiry", "\"day\":false") + ","
            + inAddress(field("street", "TEXT", "Street", "")) + "," + inAddress(field("state", "STATE", "State", "")) + ","
            + inAddress(field("zip", "POSTAL_CODE", "Zip", "")) + "}}";

    /**
     * field() always puts a field in group "go"; this moves it to the address group "ga" by
     * rewriting its groupId text.
     */
    private static String inAddress(String field) {
        return field.replace("\"groupId\":\"go\"", "\"groupId\":\"ga\"");
    }

    @Test
    public void paymentChoiceDateAndAddressFieldsAreCheckedAndSubmitted() throws Exception {
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        // Definitions are stored before openLead, so its sync brings them in along with the lead.
        account.storeLeadFormDefinitions(new Gson().fromJson(FORMS, Map.class));
        MainActivity shell = openLead(standIn, account.addLead("Web Co", "1 Main St", "Provo", "Ann"));
        openForm(shell, "Order");
        // Lays out the whole form so every field's input and label can be found.
        layOut(formView(shell));

        input(shell, "Card").getEditText().setText("4111111111111112"); // fails the Luhn check
        input(shell, "CVV").getEditText().setText("123");
        input(shell, "Routing").getEditText().setText("021000025"); // fails the ABA check (3-7-1 weights)
        input(shell, "Street").getEditText().setText("9 Elm St");
        input(shell, "State").getEditText().setText("UT");
        input(shell, "Zip").getEditText().setText("84604");
        // Plan is the form's only single-select field, so it is taken as the first Spinner found.
        List<Spinner> spinners = new ArrayList<>();
        all(formView(shell), Spinner.class, spinners);
        spinners.get(0).setSelection(2); // after the "- -" placeholder: Basic, Pro
        // pick shows the date dialog; updateDate takes a zero-based month, so 2 is sent as month
        // 03.
        pick(shell, "Start");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 2, 14);
        ok();
        pick(shell, "Hour");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
        ok();
        // A DATE_TIME field opens a date dialog and, after OK, a time dialog.
        pick(shell, "Visit");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 3, 2);
        ok();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(16, 45);
        ok();
        pick(shell, "Expiry"); // month and year only
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 5, 20);
        // The picked day is dropped: the sent value starts at the first of the month, and
        // zero-based month 5 becomes 06.
        ok();

        SalesHubJobsTest.toolbarMenu(shell, R.id.form_submit).performIdentifierAction(R.id.form_submit, 0);
        // Both errors are awaited together, and the two-letter State value must carry no error.
        StandIn.waitFor(() -> shell.getString(R.string.validation_error_invalid_credit_card).equals(String.valueOf(input(shell, "Card").getEditText().getError()))
                && shell.getString(R.string.validation_error_invalid_routing_number).equals(String.valueOf(input(shell, "Routing").getEditText().getError())));
        assertNull(input(shell, "State").getEditText().getError());
        input(shell, "Card").getEditText().setText("4111111111111111");
        input(shell, "Routing").getEditText().setText("021000021");
        submitConfirmed(shell);
        sync();
        // Only one form data record exists, the one just submitted.
        Map<?, ?> sent = (Map<?, ?>) account.leadRecords("leadFormData").values().iterator().next().get("formData");
        Map<String, String> expected = Map.of("card", "4111111111111111", "code", "123", "routing", "021000021", "plan", "Pro",
                "day", "2025-03-14", "hour", "09:30:00", "visit", "2025-04-02T16:45:00", "street", "9 Elm St", "state", "UT", "zip", "84604");
        expected.forEach((id, value) -> assertTrue(id + " in " + sent, String.valueOf(sent.get(id)).startsWith(value))); // times carry the zone
        assertTrue(String.valueOf(sent.get("expiry")).startsWith("2027-06-01"));
    }

    /** A survey in a titled section: phone, price, SSN, a multi-select dropdown, and a hidden, a display-text and an API field. */
    private static final String SURVEY = "{\"forms\":{" + form("fo", "Survey", "", "go") + "},"
            + "\"groups\":{" + group("go", "SECTION", "Household", "fo", "phone", "price", "ssn", "extras", "campaign", "terms", "score") + "},"
            + "\"fields\":{" + field("phone", "PHONE", "Phone", "") + "," + field("price", "CURRENCY", "Price", "") + "," + field("ssn", "SSN", "SSN", "") + ","
            + field("extras", "MULTI_SELECT", "Extras", "\"options\":[\"Lid\",\"Tape\",\"Bow\"]") + "," + field("campaign", "HIDDEN", "Campaign", "") + ","
            + field("terms", "DISPLAY_TEXT", "Terms", "\"text\":\"Read the terms aloud\"") + "," + field("score", "API", "Score", "") + "}}";

    @Test
    public void phoneCurrencySsnDropdownAndServerFilledFieldsAreCheckedAndSubmitted() throws Exception {
        StandInServer.Account account = standIn.server.account(StandInServer.DEFAULT_EMAIL);
        account.storeLeadFormDefinitions(new Gson().fromJson(SURVEY, Map.class));
        String leadId = account.addLead("Web Co", "1 Main St", "Provo", "Ann");
        // the web app's form data for the lead: the hidden campaign and the score its API wrote
        account.leadRecords("leadFormData").put("900", new java.util.HashMap<>(Map.of("formId", "fo", "leadId", leadId,
                "formData", Map.of("campaign", "CAMP-7", "score", "Score 42"), "rev", 1L)));
        // The STARTED status ties to form data "900", so the app opens that record's values and
        // the submit below updates it instead of adding another.
        account.leadRecords("leadFormStatusRecords").put("901", new java.util.HashMap<>(Map.of("leadFormDataId", "900",
                "identifier", "STARTED", "visibleCreated", "2025-01-02T03:04:05Z", "rev", 1L)));
        MainActivity shell = openLead(standIn, leadId);
        openForm(shell, "Survey");
        // The section title, the display text and the API field's label and value must all be
        // shown.
        StandIn.waitFor(() -> SalesHubJobsTest.texts(formView(shell)).containsAll(List.of("Household", "Terms", "Read the terms aloud", "Score", "Score 42")));

        input(shell, "Phone").getEditText().setText("12345");
        // Price is typed as digits read with two decimals: 123450 becomes 1234.50 and is sent as
        // "1234.5".
        input(shell, "Price").getEditText().setText("123450");
        input(shell, "SSN").getEditText().setText("912345678"); // no SSN area starts with 9
        List<MultiSelectSpinner> dropdowns = new ArrayList<>();
        all(formView(shell), MultiSelectSpinner.class, dropdowns);
        dropdowns.get(0).performClick();
        // The dropdown's choices appear in a popup window, whose content view is the ListView.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(choices);
        // Position 0 would be Lid, so positions 1 and 2 select Tape and Bow.
        choices.performItemClick(choices.getChildAt(1), 1, 1); // Tape
        choices.performItemClick(choices.getChildAt(2), 2, 2); // Bow
        SalesHubJobsTest.toolbarMenu(shell, R.id.form_submit).performIdentifierAction(R.id.form_submit, 0);
        // Five digits fail the phone check, so Phone gets its error along with SSN.
        StandIn.waitFor(() -> shell.getString(R.string.validation_error_invalid_phone_number).equals(String.valueOf(input(shell, "Phone").getEditText().getError()))
                && shell.getString(R.string.validation_error_invalid_ssn_number).equals(String.valueOf(input(shell, "SSN").getEditText().getError())));
        input(shell, "Phone").getEditText().setText("8013775100");
        input(shell, "SSN").getEditText().setText("123456789");
        submitConfirmed(shell);
        sync();
        // Read from record "900": the submit updated that existing record.
        Map<?, ?> sent = (Map<?, ?>) account.leadRecords("leadFormData").get("900").get("formData");
        // extras is sent as a list, which String.valueOf prints as "[Tape, Bow]"; campaign and
        // score pass through unchanged from the seeded record.
        Map<String, String> expected = Map.of("phone", "8013775100", "price", "1234.5", "ssn", "123456789", "extras", "[Tape, Bow]",
                "campaign", "CAMP-7", "score", "Score 42");
        expected.forEach((id, value) -> assertEquals(id + " in " + sent, value, String.valueOf(sent.get(id))));
    }

    /** Opens the picker of the date or time field with this label. */
    private static void pick(MainActivity shell, String label) {
        // Finds the label by id R.id.label and text, then clicks the date-time button in the same
        // parent; a missing label throws.
        List<TextView> labels = new ArrayList<>();
        all(formView(shell), TextView.class, labels);
        TextView found = labels.stream().filter(l -> l.getId() == R.id.label && label.contentEquals(l.getText())).findFirst().orElseThrow();
        ((View) found.getParent()).findViewById(R.id.button_date_time).performClick();
        // Idles so the picker dialog is showing before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * DatePickerDialog and TimePickerDialog are framework AlertDialogs, so their positive button
     * is OK; idling lets the next dialog show, such as the time after the date.
     */
    private static void ok() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
