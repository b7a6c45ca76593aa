/*
 * Narrows leads by their selected statuses and by a date field chosen through DateBy, either in
 * memory through generateLeadFilterPredicate or in the database through a greenDAO query that
 * LeadQueryUtils builds from the same state. Status choice is stored as the set of deselected ids,
 * so the selected set is all current status ids minus that set. Each status change saves state and
 * posts a filter event. Subclasses supply the list of statuses and the owner where-condition, and
 * synchronous fetches prefetch each lead's related entities before returning.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import androidx.annotation.StringDef;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadStatus;
import com.ralsario.android.sales.universal.model.extensions.LeadExtKt;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.util.LeadQueryUtils;
import com.ralsario.android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public abstract class LeadsFilter extends DatabaseFilter<Lead> {

    public static final String DATE_CREATED = "Date Created";
    public static final String LAST_UPDATED = "Date Modified";
    public static final String APPOINTMENT_DATE = "Appointment Date";
    /**
     * Storing what is deselected means statuses that appear later count as selected, and an empty
     * set means all are selected.
     */
    private Set<String> mDeselectedStatuses;
    /**
     * One of the DateBy values; decides which lead date is compared against the window.
     */
    private String mDateBy;

    public LeadsFilter(SaveFilterStateListener saveFilterStateListener) {
        super(saveFilterStateListener);
        mDeselectedStatuses = new HashSet<>();
        mDateBy = DATE_CREATED;
    }

    @Override
    public void initAfterMadeFromGson(SaveFilterStateListener saveFilterStateListener) {
        super.initAfterMadeFromGson(saveFilterStateListener);
        // Saved state may not contain this set, so Gson can leave it null; an empty set restores
        // the all-selected default.
        if (mDeselectedStatuses == null) {
            mDeselectedStatuses = new HashSet<>();
        }
    }

    private boolean dateByIsNotAppointmentDate() {
        return !APPOINTMENT_DATE.equals(getDateBy());
    }

    public int getDateByMenuItem() {
        return dateByAsMenuRes();
    }

    private int dateByAsMenuRes() {
        // An unknown value is logged and shown as the date-created option.
        switch (getDateBy()) {
            case DATE_CREATED:
                return R.id.option_date_created;
            case LAST_UPDATED:
                return R.id.option_last_updated;
            case APPOINTMENT_DATE:
                return R.id.option_appointment_date;
            default:
                Log.exception(new IllegalStateException("Unknown DateBy: " + getDateBy()));
                return R.id.option_date_created;
        }
    }

    public void setDateByFromMenuItem(int menuItem) {
        mDateBy = menuResAsDateBy(menuItem);
    }

    private String menuResAsDateBy(int menuItem) {
        // An unknown menu id is logged and falls back to date created.
        if (menuItem == R.id.option_date_created) {
            return DATE_CREATED;
        } else if (menuItem == R.id.option_last_updated) {
            return LAST_UPDATED;
        } else if (menuItem == R.id.option_appointment_date) {
            return APPOINTMENT_DATE;
        } else {
            Log.exception(new IllegalStateException("Unknown DateBy menu item: " + menuItem));
            return DATE_CREATED;
        }
    }

    String getDateBy() {
        return mDateBy;
    }

    public Set<String> getSelectedStatuses() {
        // Sets.difference is a Guava view backed by both sets, so holders see later changes to the
        // deselected ids. Example: statuses A, B, C with B deselected gives {A, C}; deselected ids
        // that no longer exist are ignored.
        return Sets.difference(getAllStatusIds(), mDeselectedStatuses);
    }

    private Set<String> getAllStatusIds() {
        List<LeadStatus> allStatuses = new ArrayList<>(getAllStatuses());
        Set<String> allStatusesIds = new HashSet<>(allStatuses.size());
        for (LeadStatus status : allStatuses) {
            allStatusesIds.add(status.getStatusId());
        }
        return allStatusesIds;
    }

    public abstract List<LeadStatus> getAllStatuses();

    public LeadStatus getStatusAtIndex(int index) {
        try {
            // An out-of-range index is logged and returns null.
            return getAllStatuses().get(index);
        } catch (IndexOutOfBoundsException ioobe) {
            Log.exception(ioobe);
            return null;
        }
    }

    public boolean areAllStatusesSelected() {
        return mDeselectedStatuses.isEmpty();
    }

    public void addLeadStatus(LeadStatus status) {
        mDeselectedStatuses.remove(status.getStatusId());
        saveChangesAndPostFilterChangedEvent();
    }

    public void removeLeadStatus(LeadStatus status) {
        mDeselectedStatuses.add(status.getStatusId());
        saveChangesAndPostFilterChangedEvent();
    }

    public void removeAllLeadStatuses() {
        // Deselects every current status, so getSelectedStatuses becomes empty and
        // isNothingSelected returns true.
        mDeselectedStatuses.addAll(getAllStatusIds());
        saveChangesAndPostFilterChangedEvent();
    }

    public void selectAllLeadStatuses() {
        mDeselectedStatuses.clear();
        saveChangesAndPostFilterChangedEvent();
    }

    protected abstract WhereCondition ownerWhereCondition();

    /**
     * The returned predicate includes Lead status checks, and date checks
     */
    synchronized Predicate<Lead> generateLeadFilterPredicate() {
        // The window bounds and the All Time flag are copied now, so later date changes need a new
        // predicate; statusSet is a live view, and the date-by choice is read again for each lead.
        Set<String> statusSet = getSelectedStatuses();
        long fromDateMilliseconds = getFromDateNonNull().getTime();
        long toDateMilliseconds = getToDateNonNull().getTime();
        boolean allTimeSelected = ALL_TIME.equals(getQuickDate());

        return lead -> {
            boolean wasFound = false;
            // A null lead or one without a status is rejected.
            String statusId = lead != null ? lead.getStatusId() : null;

            if (statusId != null && statusSet.contains(statusId)) {
                // All Time ignores the window, but with Appointment Date chosen only leads with at
                // least one appointment pass.
                if (allTimeSelected) {
                    if (dateByIsNotAppointmentDate() || !lead.getAppointments().isEmpty()) {
                        wasFound = true;
                    }
                } else {
                    Date date = getDateForSelectedDateBy(lead);
                    // A lead lacking the chosen date cannot be placed in the window and is
                    // rejected.
                    if (date == null) {
                        return false;
                    }
                    long leadTime = date.getTime();
                    // Inclusive bounds: with a window of 1000 to 2000 ms, a lead at 2000 passes
                    // and one at 2001 does not.
                    if (leadTime >= fromDateMilliseconds && leadTime <= toDateMilliseconds) {
                        wasFound = true;
                    }
                }
            }
            return wasFound;
        };
    }

    @Override
    protected Query<Lead> getQuery() {
        // Built fresh from the current state on each call, so filter changes apply to the next
        // fetch.
        return getQueryBuilder().build();
    }

    public QueryBuilder<Lead> getQueryBuilder() {
        // Passes the raw, possibly null dates and the quick-date label, leaving LeadQueryUtils to
        // treat All Time itself.
        return LeadQueryUtils.getQueryBuilder(getQuickDate(),
                getFromDate(),
                getToDate(),
                getDateBy(),
                getSelectedStatuses(),
                ownerWhereCondition(),
                Application.getDaoSession().getLeadDao().queryBuilder());
    }

    @Override
    public List<Lead> fetchFilteredItemsSynchronous() {
        // The base returns an empty list while off; the leads are then passed to
        // prefetchRelatedEntities before returning.
        List<Lead> leads = super.fetchFilteredItemsSynchronous();
        return LeadExtKt.prefetchRelatedEntities(leads);
    }

    protected boolean isNothingSelected() {
        return getSelectedStatuses().isEmpty();
    }

    protected static String getLoggedInUserId() {
        // The user id may be null; OwnedLeadsFilter logs that case and matches no leads.
        LoggedInUser user = LoggedInUser.getInstance();
        return user.getUserId();
    }

    public static DaoSession getDaoSession() {
        return Application.getDaoSession();
    }

    private Date getDateForSelectedDateBy(Lead lead) {
        // An unknown DateBy is logged and the created date is used.
        switch (getDateBy()) {
            case LeadsFilter.DATE_CREATED:
                return lead.getVisibleCreated();
            case LeadsFilter.APPOINTMENT_DATE:
                return lead.getMostRecentAppointmentTime();
            case LeadsFilter.LAST_UPDATED:
                return lead.getVisibleModified();
            default:
                Log.exception(new IllegalStateException("Unknown DateBy: " + getDateBy()));
                return lead.getVisibleCreated();
        }
    }

    /**
     * Source-only lint check limiting annotated strings to the three date-by labels.
     */
    @StringDef({ DATE_CREATED, LAST_UPDATED, APPOINTMENT_DATE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DateBy {}
}
