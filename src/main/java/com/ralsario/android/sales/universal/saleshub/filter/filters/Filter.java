/*
 * Holds the on/off state and the date window (a quick-date label plus from and to dates) that
 * every concrete filter shares, and turns them into a Guava predicate for filtering in memory.
 * filterItems and isFilteredIn run items through getPredicate, which rejects everything while the
 * filter is off and otherwise uses the subclass predicate. setQuickFromAndToDates computes windows
 * from the current time through DateUtils, while the two date setters keep the window ordered and
 * relabel it Custom. The save listener is transient, so Gson does not restore it, and
 * initAfterMadeFromGson must supply it before saveChangesAndPostFilterChangedEvent runs, which
 * saves state and then calls the subclass postEvent.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import androidx.annotation.StringDef;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.ralsario.android.sales.universal.saleshub.filter.idtrackers.SelectedIdTracker;
import com.ralsario.android.util.DateUtils;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TextUtilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A generic filter base class that basically contains a boolean for whether or not
 * it's on, a quick date string, and a rather unwieldy method for filtering a list.
 * <p/>
 * Subclasses need to know if the leads in memory are going to be filtered in memory or
 * whether they need to be fetched asynchronously from the database.
 */
public abstract class Filter<T> implements SelectedIdTracker.SaveListener {

    /**
     * Quick-date labels, also the values allowed by the QuickDate annotation below; Custom has no
     * case in setQuickFromAndToDates, so passing it there is logged and changes nothing, and only
     * the date setters assign it.
     */
    public static final String TODAY = "Today";
    public static final String YESTERDAY = "Yesterday";
    public static final String THIS_WEEK = "This Week";
    public static final String THIS_MONTH = "This Month";
    public static final String THIS_YEAR = "This Year";
    public static final String CUSTOM = "Custom";
    public static final String ALL_TIME = "All Time";
    /**
     * When false, getPredicate rejects every item whatever the subclass predicate says.
     */
    private boolean isOn;
    /**
     * Starts null; setFromDate and setToDate call equals on it, so a quick date must be set before
     * either of them (or includeToday) is used.
     */
    private String mQuickDate;
    /**
     * Both dates are null under All Time; the NonNull getters substitute distant past and future
     * so comparisons still work.
     */
    private Date mFromDate;
    private Date mToDate;
    /**
     * Transient fields are skipped by Gson, so this is reattached through initAfterMadeFromGson
     * after loading saved state.
     */
    private transient SaveFilterStateListener mSaveFilterStateListener;

    public void turnOn() {
        isOn = true;
    }

    public void turnOff() {
        isOn = false;
    }

    public boolean isOn() {
        return isOn;
    }

    /**
     * Public method for filtering a set of generic items that implements the filter's
     * predicate. Typically, using this method should be a last resort (as opposed to
     * go and ask the database for items implementing the filter) in case you've already
     * got a list of filtered items lying around and you don't trust them.
     */
    public List<T> filterItems(Collection<T> items) {
        // Iterables.filter returns a lazy view; copying it into an ArrayList applies the predicate
        // once per item now, so the result does not change if the filter changes later.
        return Lists.newArrayList(Iterables.filter(items, getPredicate()));
    }

    public boolean isFilteredIn(T item) {
        // Wraps the single item so it reuses filterItems; the result is true only if the predicate
        // keeps it, so it is always false while the filter is off.
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        List<T> filteredList = filterItems(list);
        return filteredList.size() > 0;
    }

    /**
     * New filters start off, with no quick date and the widest possible window.
     */
    public Filter(Filter.SaveFilterStateListener saveFilterStateListener) {
        mSaveFilterStateListener = saveFilterStateListener;
        mFromDate = TextUtilities.getDistantPast();
        mToDate = TextUtilities.getDistantFuture();
    }

    public void initAfterMadeFromGson(Filter.SaveFilterStateListener saveFilterStateListener) {
        mSaveFilterStateListener = saveFilterStateListener;
    }

    public void turnFilterOnOrOff(boolean turnFilterOn) {
        if (turnFilterOn) {
            turnOn();
        } else {
            turnOff();
        }
    }

    protected void initFilterOn(boolean filterOn) {
        // Same effect as turnFilterOnOrOff; subclass constructors use it to choose their starting
        // state.
        isOn = filterOn;
    }

    private void update(@QuickDate String quickDate, Date fromDate, Date toDate) {
        // A null label is logged and leaves all three fields untouched; null dates are accepted,
        // as All Time stores them.
        if (quickDate == null) {
            Log.exception(new RuntimeException("QuickDate cannot be set to null in Filter.java! Not updating filter, not crashing, and not posting filter event."));
            return;
        }
        mQuickDate = quickDate;
        mToDate = toDate;
        mFromDate = fromDate;
    }

    @Override
    public void saveChangesAndPostFilterChangedEvent() {
        // Persists first, then posts, so listeners of the event see the state that was saved; the
        // listener must have been set by the constructor or initAfterMadeFromGson.
        mSaveFilterStateListener.saveFilterState();
        postEvent();
    }

    /**
     * Posts an event carrying the items that currently pass the filter.
     */
    public abstract void postEvent();

    /**
     * Consulted only while the filter is on; getPredicate handles the off case.
     */
    protected abstract Predicate<T> getPredicateForWhenFilterIsOn();

    /**
     * Returns a predicate that rejects every item when the filter is off.
     */
    protected Predicate<T> getPredicate() {
        if (!isOn()) {
            return o -> false;
        } else {
            return getPredicateForWhenFilterIsOn();
        }
    }

    public String getQuickDate() {
        return mQuickDate;
    }

    /**
     * Widens the window just enough to cover now; for example, if the window ends yesterday,
     * setToDate moves the end to the end of today. Both setters relabel the window Custom, but
     * under All Time the null dates become distant past and future, so nothing changes.
     */
    public void includeToday() {
        Date today = new Date();
        if (today.getTime() < getFromDateNonNull().getTime()) {
            setFromDate(today);
        }
        if (today.getTime() > getToDateNonNull().getTime()) {
            setToDate(today);
        }
    }

    public boolean dateRangeIncludesToday() {
        long today = new Date().getTime();
        long fromTime = getFromDateNonNull().getTime();
        long toTime = getToDateNonNull().getTime();
        // Both ends are inclusive.
        return (today >= fromTime) && (today <= toTime);
    }

    public void setQuickFromAndToDates(@QuickDate String quickDate) {
        // Both values are the current time; the window is computed from it at each call, so a
        // stored label does not move its dates forward over time.
        DateTime currentDate = new DateTime();
        DateTime today = new DateTime();
        DateTime fromDate;
        DateTime toDate;
        if (quickDate.equals(ALL_TIME)) {
            // All Time keeps null dates, read later as an open window.
            update(quickDate, null, null);
        } else {
            switch (quickDate) {
                case TODAY:
                    fromDate = currentDate.withTimeAtStartOfDay();
                    toDate = DateUtils.endOfDay(today);
                    break;
                case YESTERDAY:
                    // Moves one day back, then spans that whole day from its start to its end.
                    DateTime from = currentDate.minusDays(1);
                    DateTime to = today.minusDays(1);
                    fromDate = from.withTimeAtStartOfDay();
                    toDate = DateUtils.endOfDay(to);
                    break;
                case THIS_WEEK:
                    fromDate = DateUtils.getBeginningOfWeek(currentDate);
                    toDate = DateUtils.getEndOfWeek(today);
                    break;
                case THIS_MONTH:
                    // Runs from midnight of day 1 to the end of the month's last day; in a 30-day
                    // month that is day 1 at midnight through the end of day 30.
                    fromDate = DateUtils.midnight(currentDate.dayOfMonth().withMinimumValue());
                    toDate = DateUtils.endOfDay(today.dayOfMonth().withMaximumValue());
                    break;
                case THIS_YEAR:
                    // Uses fresh DateTime values rather than currentDate, which gives the same
                    // year unless the call crosses midnight on New Year's Eve.
                    fromDate = DateUtils.midnight(new DateTime().dayOfYear().withMinimumValue());
                    toDate = DateUtils.endOfDay(new DateTime().dayOfYear().withMaximumValue());
                    break;
                default:
                    Log.exception(new IllegalArgumentException("QuickDate was not one of the accepted values. " +
                                                               "It was \"" + quickDate + "\". Returning from method " +
                                                               "without setting quick date."));
                    return;
            }
            // Converts the Joda values to java.util.Date for storage.
            update(quickDate, fromDate.toDate(), toDate.toDate());
        }
    }

    public Date getFromDate() {
        return mFromDate;
    }

    /**
     * Will not return null, instead will return a distant past date.
     */
    public Date getFromDateNonNull() {
        return mFromDate == null ? TextUtilities.getDistantPast() : mFromDate;
    }

    /**
     * Will not return null, instead will return a distant future date.
     */
    public Date getToDateNonNull() {
        return mToDate == null ? TextUtilities.getDistantFuture() : mToDate;
    }

    public void setFromDate(Date fromDate) {
        // The start snaps to midnight. Under All Time the window collapses to that one day;
        // otherwise, if the start is past the end, the end moves to the end of the same day.
        // Example: window day 5 to day 10, setFromDate(day 12 at 14:00) gives day 12 midnight to
        // day 12 end.
        DateTime fromDateTime = DateUtils.midnight(new DateTime(fromDate));
        mFromDate = fromDateTime.toDate();
        if (getQuickDate().equals(ALL_TIME)) {
            DateTime endOfTheDay = DateUtils.endOfDay(fromDateTime);
            mToDate = endOfTheDay.toDate();
        } else {
            if (mFromDate.compareTo(getToDateNonNull()) > 0) {
                mToDate = DateUtils.endOfDay(fromDateTime).toDate();
            }
        }
        // Any manual edit makes the window Custom.
        mQuickDate = Filter.CUSTOM;
    }

    public Date getToDate() {
        return mToDate;
    }

    public void setToDate(Date toDate) {
        // Mirror of setFromDate: the end snaps to the end of its day, and under All Time, or when
        // the end is before the start, the start moves to midnight of that day.
        DateTime toDateTime = DateUtils.endOfDay(new DateTime(toDate));
        mToDate = toDateTime.toDate();
        if (getQuickDate().equals(ALL_TIME)) {
            DateTime beginningOfDay = DateUtils.midnight(toDateTime);
            mFromDate = beginningOfDay.toDate();
        } else if (mToDate.compareTo(getFromDateNonNull()) < 0) {
            mFromDate = DateUtils.midnight(toDateTime).toDate();
        }
        mQuickDate = Filter.CUSTOM;
    }

    /**
     * Source-only lint check limiting annotated string parameters to the labels above.
     */
    @StringDef({TODAY, YESTERDAY, THIS_WEEK, THIS_MONTH, THIS_YEAR, CUSTOM, ALL_TIME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface QuickDate {
    }

    /**
     * Implemented by whoever persists filter state; called before each filter-changed event.
     */
    public interface SaveFilterStateListener {

        void saveFilterState();
    }
}
