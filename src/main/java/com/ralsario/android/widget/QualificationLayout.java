/*
 * Shows a lead's primary contact with its qualification status, lets the user pick a qualification
 * source, enter date of birth and SSN, and request a qualification from the server. Construction
 * injects ServiceCalls, inflates the layout, builds the info dialog and wires the buttons. setLead
 * then fills the fields from the contact and attaches watchers that write edits back to the
 * contact and clear any shown qualification. The qualify button starts a spinning animation and
 * passes the required fields to the listener. qualify sends the lead as JSON to the selected
 * source; the reply is stored through the DAO, attached to the contact and shown in colour, and
 * the animation stops on success or error. mQualificationRan records whether the status shown
 * matches the current inputs.
 */
package com.ralsario.android.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadContact;
import com.ralsario.android.sales.universal.model.Qualification;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TextUtilities;
import com.ralsario.android.util.ThreadUtils;
import com.ralsario.android.util.extensions.DateExtensionsKt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

import org.greenrobot.greendao.DaoException;
import org.json.JSONObject;

/**
 * FrameLayout with customized view containing the customer name, the qualification status, a qualify button, a
 * sources button, an info button and the fields needed to run a qualification.
 */
public class QualificationLayout extends FrameLayout implements DatePickerDialog.OnDateSetListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Built only when more than one source exists, so it stays null in the single-source case
     * where the sources button is not clickable.
     */
    private PopupMenu mSourcesMenu;
    /**
     * Info dialog whose title and message always mirror the status text; created in
     * setupInfoDialog before any code updates it.
     */
    private AlertDialog mAlertDialog;
    private Lead mLead;

    /**
     * Boolean to keep track of whether we've ran a current qualification since the last time a field changed.
     */
    private boolean mQualificationRan;

    /**
     * Captured before any qualification recolours the views, so resetQualificationIfNecessary can
     * restore the original colours.
     */
    private ColorStateList mDefaultNameColor;
    private ColorStateList mDefaultStatusColor;

    private DatePickerDialog mDatePickerDialog;
    /**
     * Keys of the source-to-required-params map; their iteration order defines the popup menu item
     * ids and must match when an item is resolved back to a source.
     */
    private Set<String> mQualifySources;
    /**
     * Null until the user picks a source, unless exactly one source exists, in which case it is
     * chosen during setup.
     */
    private String mQualifySource;
    /**
     * A list of the fields that are required to run the API call based on the selected qualify service.
     */
    private List<Object> mRequiredFields;
    private QualificationLayoutListener mListener;

    /**
     * Assigned by QualificationLayout_MembersInjector during init; package-private so that
     * injector can set it directly.
     */
    @Inject
    ServiceCalls mServiceCalls;

    private Button mSourcesButton;
    private ImageButton mQualifyButton;
    private TextView mNameTextView;
    private TextView mStatusTextView;
    private Button mDateOfBirthButton;
    private EditText mSsnEditText;

    private static final String TAG = "QualificationLayout";

    public QualificationLayout(Context context) {
        super(context);
        init(context);
    }

    public QualificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualificationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Injection runs before setup so mServiceCalls is already available to anything set up
        // afterwards.
        ObjectGraph.getInjector().inject(this);
        setupQualificationFeature(context);
    }

    private void setupInfoDialog(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(frameLayout)
                .setTitle(R.string.qualification_not_ran)
                .setMessage(R.string.qualification_default_description)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.cancel());
        mAlertDialog = builder.create();
    }

    /**
     * Does nothing unless a qualification is currently shown. Otherwise it restores the "not ran"
     * text in the status view and dialog, restores the default colours, clears the flag, and
     * detaches and deletes the primary contact's stored Qualification. The SSN and date-of-birth
     * watchers call it after each edit, so a status never stays on screen for inputs that changed.
     * It requires setLead to have been called.
     */
    public void resetQualificationIfNecessary() {
        if (mQualificationRan) {
            mStatusTextView.setText(R.string.qualification_not_ran);
            mAlertDialog.setTitle(R.string.qualification_not_ran);
            mAlertDialog.setMessage(getContext().getString(R.string.qualification_default_description));
            mNameTextView.setTextColor(mDefaultNameColor);
            mStatusTextView.setTextColor(mDefaultStatusColor);
            mQualificationRan = false;

            Qualification oldQualification = mLead.getPrimaryContact().getQualification();
            if (oldQualification != null) {
                mLead.getPrimaryContact().setQualification(null);
                oldQualification.delete();
            }
        }
    }

    private void setupQualificationFeature(Context context) {
        // Inflating with this layout as the root returns this layout itself, so later lookups on
        // qualificationView and on this search the same view tree.
        View qualificationView = inflate(context, R.layout.qualification, this);
        setupInfoDialog(context);
        // The source set must be known before setupButtons, which decides between a fixed label
        // and a popup menu based on its size.
        mQualifySources = Application.getGlobalCache().getFeatures().getQualificationSources()
                .getQualificationSourcesRequiredParamsMap().keySet();
        // automatically set the qualify source if there is only one in the set
        if (mQualifySources.size() == 1) {
            mQualifySource = mQualifySources.iterator().next();
            mRequiredFields = Application.getGlobalCache().getFeatures().getQualificationSources()
                    .getQualificationSourcesRequiredParamsMap()
                    .get(mQualifySource);
        }
        setupTextFields(qualificationView);
        setupButtons(qualificationView);
    }

    private void setupTextFields(View v) {
        mNameTextView = v.findViewById(R.id.qualification_name_textview);
        mStatusTextView = v.findViewById(R.id.qualification_status_textview);
        mSsnEditText = v.findViewById(R.id.qualification_ssn_edittext);

        mDefaultNameColor = mNameTextView.getTextColors();
        mDefaultStatusColor = mStatusTextView.getTextColors();
    }

    /**
     * Hides a field that the current source does not need. mRequiredFields may hold plain keys or
     * nested lists of keys; a key found at either level keeps the field visible. For example, with
     * ["ssn", ["dateOfBirth"]] both fields stay shown, while with ["ssn"] the date-of-birth button
     * is hidden and made unfocusable. Returns early when no source is chosen yet.
     */
    private void showFieldIfNeeded(String fieldKey) {
        if (mRequiredFields == null) {
            return;
        }

        boolean show = false;

        if (mRequiredFields.contains(fieldKey)) {
            show = true;
        } else {
            for (Object fieldObj : mRequiredFields) {
                if (fieldObj instanceof List<?>) {
                    List<?> fields = (List<?>) fieldObj;
                    for (Object field: fields) {
                        if (field instanceof String) {
                            if (field.equals(fieldKey)) {
                                show = true;
                                break;
                            }
                        } else {
                            Log.d(TAG, "Optional field list doesn't contain a string as expected!");
                        }
                    }
                }
            }
        }


        // if the field is not being show like expected, hide it and don't let it accept focus
        if (!show) {
            TextView field = getFieldByKey(fieldKey);
            if (field != null) {
                field.setVisibility(GONE);
                field.setFocusable(false);
            }
        }
    }

    private void setupButtons(View qualificationView) {
        mSourcesButton = qualificationView.findViewById(R.id.qualification_sources_button);
        mQualifyButton = qualificationView.findViewById(R.id.qualification_qualify_imagebutton);
        mDateOfBirthButton = findViewById(R.id.qualification_dob_datepicker);

        // With exactly one source its key is shown as the button label; otherwise the button opens
        // a menu built from the titles map.
        if (mQualifySources.size() == 1) {
            if (mQualifySource != null && !mQualifySource.isEmpty()) {
                mSourcesButton.setText(mQualifySource);
            }
            mSourcesButton.setClickable(false);
        } else {
            createSourcesMenu();
            mSourcesButton.setOnClickListener(v -> showSourcesMenu());
        }

        mDateOfBirthButton.setOnClickListener(v -> showDateOfBirthDatePicker());

        // The click does nothing without a listener. With one, an endless one-second linear spin
        // starts around the button's centre; it is stopped in the success or error path of
        // qualify. mRequiredFields is null here if several sources exist and none was picked yet.
        mQualifyButton.setOnClickListener(v -> {
            if (mListener != null) {
                RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation
                        .RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setDuration(1000);
                rotate.setInterpolator(new LinearInterpolator());
                mQualifyButton.startAnimation(rotate);
                mListener.onQualifyButtonClick(mRequiredFields);
            }
        });

        ImageButton infoButton = findViewById(R.id.qualification_info_imagebutton);
        infoButton.setOnClickListener(v -> displayInfo());
    }

    /**
     * Each item's id is its position in mQualifySources' iteration order, and its label is the
     * title mapped to that source key. For example, the second key gets id 1.
     */
    private void createSourcesMenu() {
        Map<String, String> qualifyMap = Application.getGlobalCache().getFeatures()
                .getQualificationSources().getQualificationSourcesTitleMap();
        mSourcesMenu = new PopupMenu(getContext(), mSourcesButton);
        Menu menu = mSourcesMenu.getMenu();
        int pos = 0;
        for (String source : mQualifySources) {
            menu.add(0, pos, 0, qualifyMap.get(source));
            pos++;
        }
        mSourcesMenu.setOnMenuItemClickListener(this);
    }

    /**
     * Maps the item id back to a source by indexing toArray() of the same set. This relies on the
     * set iterating in the same order as when the menu was built. It updates the required fields
     * and the button label, and it returns false for ids outside the set.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int pos = menuItem.getItemId();
        if (pos < mQualifySources.size()) {
            mQualifySource = (String) mQualifySources.toArray()[pos];
            mRequiredFields = Application.getGlobalCache().getFeatures().getQualificationSources()
                    .getQualificationSourcesRequiredParamsMap()
                    .get(mQualifySource);
            mSourcesButton.setText(Application.getGlobalCache().getFeatures().getQualificationSources()
                    .getQualificationSourcesTitleMap()
                    .get(mQualifySource));
            return true;
        }
        return false;
    }

    private void showSourcesMenu() {
        mSourcesMenu.show();
    }

    /**
     * Fields are filled before the watchers are attached, so loading the lead neither writes
     * values back to the contact nor resets a stored qualification.
     */
    public void setLead(Lead lead) {
        mLead = lead;
        populateFieldsFromLead();
        setupTextWatchers();
    }

    /**
     * Empty or missing values leave the view's default text in place. A formatted SSN that passes
     * validation is masked at once, and a stored qualification sets the colours, status text and
     * dialog and marks the qualification as ran.
     */
    private void populateFieldsFromLead() {
        if (mLead != null) {
            LeadContact primaryContact = mLead.getPrimaryContact();
            mNameTextView.setText(primaryContact.getFullName());

            String dob = primaryContact.getDateOfBirth();
            if (dob != null && !dob.isEmpty()) {
                mDateOfBirthButton.setText(primaryContact.getDateOfBirth());
            }

            String ssn = primaryContact.getSsn();
            if (ssn != null && !ssn.isEmpty()) {
                ssn = TextUtilities.formatSsn(ssn, false);
                mSsnEditText.setText(ssn);
                if (TextUtilities.isValidSsn(ssn)) {
                    hideSsn();
                }
            }

            try {
                Qualification qualification = primaryContact.getQualification();
                if (qualification != null) {
                    int colorInt = qualification.getColor();
                    mNameTextView.setTextColor(colorInt);
                    mStatusTextView.setTextColor(colorInt);
                    String qualifyState = qualification.getQualifyState();
                    mStatusTextView.setText(qualifyState);
                    mAlertDialog.setTitle(qualifyState);
                    mAlertDialog.setMessage(qualification.getQualifyDescription());
                    mQualificationRan = true;
                }
            } catch (DaoException d) {
                // for dao exception due to null object, don't do anything
            }
        }
    }

    private void setupTextWatchers() {
        mSsnEditText.addTextChangedListener(new TextWatcher() {

            // State carried from beforeTextChanged to afterTextChanged for the same edit.
            private boolean spaceDeleted;
            private boolean deleteString;

            // count is the number of characters being replaced. If the removed span is a single
            // "-", the next formatting pass is told a separator was deleted. Removing or replacing
            // exactly one character of any kind sets deleteString, which makes afterTextChanged
            // clear the whole field.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                CharSequence charSequence = s.subSequence(start, start + count);
                spaceDeleted = "-".equals(charSequence.toString());

                if (charSequence.toString().length() == 1) {
                    deleteString = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // not necessary for this
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed around every programmatic setText so the change does not
                // re-enter this callback; it is re-added afterwards.
                if (deleteString) {
                    mSsnEditText.removeTextChangedListener(this);

                    mSsnEditText.setText("");

                    mSsnEditText.addTextChangedListener(this);
                    // The stored SSN is cleared to match the emptied field.
                    mLead.getPrimaryContact().modifySsn("");
                    deleteString = false;
                } else {
                    mSsnEditText.removeTextChangedListener(this);

                    // The cursor shifts by the change in length caused by formatting. For example,
                    // a cursor at 4 moves to 5 if formatting adds one character.
                    int cursorPosition = mSsnEditText.getSelectionStart();

                    String text = TextUtilities.formatSsn(s, spaceDeleted);
                    mSsnEditText.setText(text);
                    mSsnEditText.setSelection(cursorPosition + (text.length() - s.length()));

                    if (spaceDeleted) {
                        spaceDeleted = false;
                    }

                    mSsnEditText.addTextChangedListener(this);
                }
                // Any SSN edit, including clearing, invalidates a shown qualification.
                resetQualificationIfNecessary();
            }
        });

        // Each date change is written to the contact as the button's text, in yyyy-MM-dd when it
        // comes from onDateSet, and a shown qualification is reset. Any error marker on the button
        // is cleared first.
        mDateOfBirthButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mDateOfBirthButton.getError() != null) {
                    mDateOfBirthButton.setError(null);
                }
                mLead.getPrimaryContact().modifyDateOfBirth(s.toString());
                resetQualificationIfNecessary();
            }
        });

        // Validation and saving happen when focus leaves the SSN field, not on every keystroke.
        mSsnEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String text = mSsnEditText.getText().toString();
                // hasn't changed and therefore we don't want to reset the qualification
                if (text.contains("\u25CF")) {
                    return;
                }

                if (TextUtilities.isValidSsn(text)) {
                    if (!text.isEmpty()) {
                        // The SSN is stored without dashes; the field keeps its formatted form
                        // until it is masked.
                        String cleanedSsn = text.replace("-", "");
                        mLead.getPrimaryContact().modifySsn(cleanedSsn);
                    }
                    hideSsn();
                }

                // An empty field is not flagged; only non-empty invalid input gets the error
                // message.
                if (!TextUtilities.isValidSsn(text) && !text.isEmpty()) {
                    mSsnEditText.setError(getContext().getString(R.string.qualification_invalid_ssn));
                }
            }
        });
    }

    /**
     * Every digit becomes the mask character and every other character becomes '-'. For example,
     * "123-45-6789" becomes three masks, a dash, two masks, a dash and four masks. Empty text is
     * left unchanged.
     */
    private void hideSsn() {
        String ssn = mSsnEditText.getText().toString();

        if (!ssn.isEmpty()) {
            char[] chars = ssn.toCharArray();
            char[] hidden = new char[chars.length];
            for (int i = 0; i < chars.length; i++) {
                // Check if the character is a number
                if (Character.isDigit(chars[i])) {
                    hidden[i] = '\u25CF';
                } else {
                    hidden[i] = '-';
                }
            }

            String hiddenSsn = new String(hidden);
            mSsnEditText.setText(hiddenSsn);
            mSsnEditText.setTypeface(Typeface.MONOSPACE);
        }
    }

    private void showDateOfBirthDatePicker() {
        int year, month, dayOfMonth;
        Calendar cal = Calendar.getInstance();
        // Without a stored date, the picker opens on 1 January thirty years before the current
        // year; month 0 is January in Calendar.
        year = cal.get(Calendar.YEAR) - 30;
        month = 0;
        dayOfMonth = 1;

        if (mLead.getPrimaryContact().getDateOfBirth() != null) {
            // A stored date in yyyy-MM-dd replaces the default; if parsing fails, the default is
            // kept and the error is logged.
            try {
                cal.setTime(getDateFrom(mLead.getPrimaryContact().getDateOfBirth()));
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                // shouldn't get to this point realistically
                Log.e(TAG, "Error parsing date of birth string, using default value");
                e.printStackTrace();
            }
        }

        // The dialog is created once with this layout as the date listener, then only its date is
        // updated on later openings.
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog(getContext(), this, year, month, dayOfMonth);
        } else {
            mDatePickerDialog.updateDate(year, month, dayOfMonth);
        }

        mDatePickerDialog.show();
    }

    /**
     * Uses the same pattern and locale as onDateSet, so dates written by the picker always parse
     * back here.
     */
    private Date getDateFrom(String dob) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.parse(dob);
    }

    /**
     * Shows the full name built from the provided values.
     *
     * @param first The first and middle name of the customer.
     * @param last The last name of the customer.
     */
    private void setName(String first, String last) {
        mNameTextView.setText(TextUtilities.getFullNameFrom(first, last));
    }

    /**
     * Shows the provided first and middle name together with the customer's current last name.
     *
     * @param name The new first and middle name of customer.
     */
    public void editFirstName(CharSequence name) {
        setName(name.toString(), mLead.getPrimaryContact().getLastName());
    }

    /**
     * Shows the customer's current first name together with the provided last name.
     *
     * @param name The new last name of the customer.
     */
    public void editLastName(CharSequence name) {
        setName(mLead.getPrimaryContact().getFirstName(), name.toString());
    }

    /**
     * Send request to qualify customer.
     */
    public void qualify() {
        // Sends the lead as JSON to the chosen source together with the department code. Success
        // goes to handleQualifyCustomerResponse. On error, a snackbar is shown only if the root
        // view contains the main coordinator, and in both cases the qualify button's spin is
        // stopped.
        mServiceCalls.qualifyCustomer(mQualifySource,
                Qualification.toJson(mLead),
                this::handleQualifyCustomerResponse,
                error -> {
                    View view = getRootView().findViewById(R.id.main_content_coordinator);
                    if (view != null) {
                        Snackbar.make(view, R.string.error_server, Snackbar.LENGTH_LONG).show();
                    }
                    mQualifyButton.clearAnimation();
                    Log.e(TAG, "Error qualifying customer: " + error.getMessage());
                },
                Application.getGlobalCache().getDepartments().getDepartmentCode());
    }

    public void setQualificationLayoutListener(QualificationLayoutListener listener) {
        mListener = listener;
    }

    /**
     * Display qualification info dialog for this qualifications source.
     */
    private void displayInfo() {
        mAlertDialog.show();
    }

    /**
     * Stores the qualification from the server response on the primary contact and updates the associated views.
     *
     * @param response Server response. Hopefully containing qualification info.
     */
    private void handleQualifyCustomerResponse(JSONObject response) {
        // optString yields an empty string and optInt yields 0 for missing keys, so a colour
        // missing one component falls back to 0 for it. For example, red 200 with no green or blue
        // gives Color.rgb(200, 0, 0).
        String status = response.optString("qualifyState");
        String description = response.optString("qualifyDescription");
        int red = response.optJSONObject("qualifyColor").optInt("red");
        int green = response.optJSONObject("qualifyColor").optInt("green");
        int blue = response.optJSONObject("qualifyColor").optInt("blue");

        LeadContact primaryContact = mLead.getPrimaryContact();

        Qualification qualification = new Qualification();
        qualification.setSource(mQualifySource);
        qualification.setQualifyState(status);
        qualification.setQualifyDescription(description);
        qualification.setColor(Color.rgb(red, green, blue));
        qualification.setConversationId(response.optString("VerificationAnswers"));
        qualification.setContact(primaryContact);

        // The new entity is inserted through the DAO before it is attached to the contact, so a
        // later reset can delete it.
        Application.getDaoSession()
                .getQualificationDao()
                .insert(qualification);

        primaryContact.setQualification(qualification);

        mQualificationRan = true;

        updateTextFields(qualification);
    }

    private void updateTextFields(final Qualification qualification) {
        // The view updates run on the main thread, and this call waits for them to finish; the
        // lambda returns Unit to satisfy the Kotlin function type.
        ThreadUtils.blockingRunOnMain(() -> {
            mNameTextView.setTextColor(qualification.getColor());
            mStatusTextView.setTextColor(qualification.getColor());
            mStatusTextView.setText(qualification.getQualifyState());
            mAlertDialog.setTitle(qualification.getQualifyState());
            mAlertDialog.setMessage(qualification.getQualifyDescription());

            return Unit.INSTANCE;
        });

        mQualifyButton.clearAnimation();
    }

    /**
     * Get the corresponding field view for the provided field key. Will return null if the field key does not exist
     *
     * @param fieldKey should be "ssn" or "dateOfBirth"
     * @return View matching the field key that was provided
     */
    public TextView getFieldByKey(String fieldKey) {
        switch (fieldKey) {
            case "ssn":
                return mSsnEditText;
            case "dateOfBirth":
                return mDateOfBirthButton;
            default:
                Log.e(TAG, "Unrecognized required field key: " + fieldKey + ". Ignoring with null...");
        }
        return null;
    }

    /**
     * month arrives zero-based, as Calendar expects. Setting the button text triggers the
     * date-of-birth watcher, which saves the value and resets any shown qualification.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mDateOfBirthButton.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime()));
    }

    public ImageButton getQualifyButton() {
        return mQualifyButton;
    }

    public List<Object> getRequiredFields() {
        return mRequiredFields;
    }

    /**
     * Called on a qualify click with the current required fields, which may be null if no source
     * has been chosen.
     */
    public interface QualificationLayoutListener {
        void onQualifyButtonClick(List<Object> requiredFields);
    }
}
