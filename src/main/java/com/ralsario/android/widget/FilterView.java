/*
 * Base panel for date-range filters. Subclasses supply the inflated view and the Filter; this
 * class wires three buttons from that view to a quick-date popup and two date pickers. Choosing a
 * custom date or a preset writes new dates to the filter, saves it, posts a change event and
 * relabels the buttons. A preset also moves both dialogs to the new dates. The filter manager is
 * fetched from the FilterManagerFragment singleton on each call, so subclasses and this class read
 * and write the same filter state.
 */
package com.ralsario.android.widget;

import android.app.DatePickerDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.util.TrackerUtilsKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public abstract class  FilterView extends LinearLayout implements DatePickerDialog.OnDateSetListener {
    private PopupMenu mQuickDateMenu;
    private DatePickerDialog mFromDateDialog;
    private DatePickerDialog mToDateDialog;

    private Button mFromDateButton;
    private Button mToDateButton;
    private Button mQuickDateButton;

    public abstract View getView();
    public abstract Filter getFilter();
    /**
     * The abstract getView and getFilter run here, before subclass constructors and field
     * initializers. Overrides may therefore rely only on state they create lazily. The view must
     * contain the from, to and quick-date button ids.
     */
    public FilterView(ViewGroup parent) {
        super(parent.getContext());

        View view = getView();

        mFromDateButton = (Button) view.findViewById(R.id.filterDateFromButton);
        mToDateButton = (Button) view.findViewById(R.id.filterDateToButton);
        mQuickDateButton = (Button) view.findViewById(R.id.quickDateButton);

        // Each dialog opens at the filter's stored date, or at today when that date is null.
        mFromDateDialog = newDatePickerDialog(getFilter().getFromDate());
        mToDateDialog = newDatePickerDialog(getFilter().getToDate());

        mQuickDateButton.setOnClickListener((View v) -> {
            TrackerUtilsKt.trackAction("filterViewQuickDateButtonClick", TrackerUtilsKt.valuesOf("view", getClass().getSimpleName()));
            // The popup is built on first click, and onDateSet rebuilds it after each manual date
            // change.
            if (mQuickDateMenu == null) {
                loadQuickDateMenu();
            }
            mQuickDateMenu.show();
        });
        // getQuickDateString returns a string resource id, which setText resolves; any stored name
        // it does not know shows the custom label.
        mQuickDateButton.setText(getQuickDateString(getFilter().getQuickDate()));

        mFromDateButton.setOnClickListener((View v) -> {
            TrackerUtilsKt.trackAction("filterViewFromDateButtonClick", TrackerUtilsKt.valuesOf("view", getClass().getSimpleName()));
            mFromDateDialog.show();
        });

        mToDateButton.setOnClickListener((View v) -> {
            TrackerUtilsKt.trackAction("filterViewToDateButtonClick", TrackerUtilsKt.valuesOf("view", getClass().getSimpleName()));
            mToDateDialog.show();
        });

        mFromDateButton.setText(convertDateToButtonLabel(getFilter().getFromDate()));
        mToDateButton.setText(convertDateToButtonLabel(getFilter().getToDate()));
    }

    private String convertDateToButtonLabel(Date date) {

        if (date == null) {
            return getResources().getString(R.string.filter_NA);
        }

        // The pattern is fixed with the US locale, so labels are always month/day/year with
        // two-digit month and day, whatever the device locale.
        final String DATE_FORMAT = "MM/dd/yyyy";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        return dateFormatter.format(date);
    }

    private DatePickerDialog newDatePickerDialog(Date date) {
        if (date == null) date = new Date();
        DateTime dt = new DateTime(date);

        return new DatePickerDialog(
                getContext(),
                this,
                dt.getYear(),
                dt.getMonthOfYear()-1,  // joda dateTime has January at 1
                dt.getDayOfMonth()
        );
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts at the current instant and only year, month and day are replaced, so
        // the stored date keeps the current time of day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = cal.getTime();

        // Both dialogs share this listener, so the source is found by comparing pickers; any
        // picker other than the from-dialog's sets the to date.
        if (view == mFromDateDialog.getDatePicker()) {
            getFilter().setFromDate(date);
        } else {
            getFilter().setToDate(date);
        }

        getFilter().saveChangesAndPostFilterChangedEvent();

        // refresh the menu labels
        mQuickDateButton.setText(R.string.quickDate_custom);
        mFromDateButton.setText(convertDateToButtonLabel(getFilter().getFromDate()));
        mToDateButton.setText(convertDateToButtonLabel(getFilter().getToDate()));
        // Rebuilds the quick-date menu so its checked item reflects the filter's quick date after
        // this change, not a preset checked earlier.
        loadQuickDateMenu();
    }

    private void loadQuickDateMenu() {
        mQuickDateMenu = new PopupMenu(getContext(), mQuickDateButton);
        mQuickDateMenu.inflate(R.menu.quick_date_options);
        // Read before the loop; equals is called on it, so the filter must return a non-null name
        // here.
        final String currentQuickDate = getFilter().getQuickDate();

        // set the checked menu item (if it exists)
        final Menu m = mQuickDateMenu.getMenu();
        for (int i=0; i<m.size(); i++) {
            MenuItem item = m.getItem(i);
            // Items are matched to the stored preset name by title text; no item is checked when
            // nothing matches.
            if (currentQuickDate.equals(item.getTitle().toString())) {
                item.setChecked(true);
            }
        }

        mQuickDateMenu.setOnMenuItemClickListener((MenuItem item) -> {
            TrackerUtilsKt.trackAction("filterViewFromQuickDateMenuItemClick", TrackerUtilsKt.valuesOf("item", item.getTitle(), "checked", item.isChecked()));
            // update label
            mQuickDateButton.setText(item.getTitle());
            item.setChecked(true);

            // update dates
            String quickDate = getQuickDate(item.getItemId());
            getFilter().setQuickFromAndToDates(quickDate);

            // save and send event
            getFilter().saveChangesAndPostFilterChangedEvent();

            // update labels
            mFromDateButton.setText(convertDateToButtonLabel(getFilter().getFromDate()));
            mToDateButton.setText(convertDateToButtonLabel(getFilter().getToDate()));
            // Moves both dialogs to the new range so the next open starts there; a manual date
            // choice leaves the dialogs as the user set them.
            updateDatePicker(mFromDateDialog, getFilter().getFromDate());
            updateDatePicker(mToDateDialog,   getFilter().getToDate());
            return true;
        });
    }

    /**
     * Maps stored preset names to label resources. A preset shows its own label only if its name
     * here matches one returned by getQuickDate; otherwise it shows custom.
     */
    private int getQuickDateString(String quickDateString) {
        switch (quickDateString) {

            case "Today":
                return R.string.quickDate_today;
            case "Yesterday":
                return R.string.quickDate_yesterday;
            case "This Week":
                return R.string.quickDate_week;
            case "This Month":
                return R.string.quickDate_month;
            case "This Year":
                return R.string.quickDate_year;
            case "All Time":
                return R.string.quickDate_all_time;
            default:
                return R.string.quickDate_custom;
        }
    }

    private void updateDatePicker(DatePickerDialog dialog, Date date) {
        if (date == null) date = new Date();
        DateTime dt = new DateTime(date);
        dialog.updateDate(
                dt.getYear(),
                dt.getMonthOfYear()-1,  // joda dateTime has January at 1
                dt.getDayOfMonth()
        );
    }

    public FilterManager getFilterManager() {
        return FilterManagerFragment.getInstance().getFilterManager();
    }

    /**
     * Any id other than the five listed returns "All Time".
     */
    private String getQuickDate(int itemId) {
        switch (itemId) {
            case R.id.option_today:
                return "Today";

            case R.id.option_yesterday:
                return "Yesterday";

            case R.id.option_week:
                return "This Week";

            case R.id.option_month:
                return "This Month";

            case R.id.option_year:
                return "This Year";

            default:
                return "All Time";
        }
    }
}
