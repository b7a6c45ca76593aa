/*
 * Filters customers held in the global cache, not the database, by sale date range and a set of
 * selected statuses. It then posts the matching list on the event bus. Each status edit saves the
 * filter and posts a change immediately.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.FilterEvents;
import com.ralsario.android.sales.universal.model.transients.Customer;
import com.ralsario.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

//class is not a database filter as it depends on customers from global cache
public class CustomerFilter extends Filter<Customer> {
    /**
     * Arrays.asList returns a fixed-size list, so each instance works on a copy that addStatus and
     * removeStatus can change.
     */
    public static final List<String> CUSTOMER_STATUS_OPTIONS = Arrays.asList("Active", "Inactive");
    private List<String> mStatusList;


    public CustomerFilter(SaveFilterStateListener listener) {
        super(listener);
        mStatusList = new ArrayList<>(CUSTOMER_STATUS_OPTIONS); //we need a copy of each item
        // Customers default to the whole time span and start switched off.
        setQuickFromAndToDates("All Time");
        initFilterOn(false);
    }

    public List<String> getSelectedStatuses() {
        return mStatusList;
    }

    public void addStatus(String status) {
        // Duplicates are kept, and every call saves and posts a change event.
        mStatusList.add(status);
        saveChangesAndPostFilterChangedEvent();
    }

    public void removeStatus(String status) {
        // Removes only the first equal entry and leaves the loop right after, so iteration never
        // continues over the changed list. A status that is not present still triggers a save.
        for (String mStatus : mStatusList) {
            if (mStatus.equals(status)) {
                mStatusList.remove(status);
                break;
            }
        }
        saveChangesAndPostFilterChangedEvent();
    }

    @Override
    public Predicate<Customer> getPredicateForWhenFilterIsOn() {
        final long dateRangeFrom = this.getFromDateNonNull().getTime(); //from and to date can't be null
        final long dateRangeTo = this.getToDateNonNull().getTime();
        // Statuses go into a set for lookups; a customer whose status is not in the set fails.
        Set<String> validStatuses = CollectionUtils.toSet(mStatusList);
        final Predicate<Customer> fromDate = customer -> customer != null && customer.getSaleDate() != null && customer.getSaleDate().getTime() >= dateRangeFrom;

        final Predicate<Customer> toDate = customer -> customer != null && customer.getSaleDate() != null && customer.getSaleDate().getTime() <= dateRangeTo;
        final Predicate<Customer> hasSalesDate = customer -> customer!= null && customer.getSaleDate()!=null;
        final Predicate<Customer> hasId = customer -> customer!= null && customer.getCustomerId()!=null;
        final Predicate<Customer> statusFilter = Predicates.and(customer -> customer!= null && validStatuses.contains(customer.getStatus()),hasId);

        // With a concrete range, the sale date must fall within both inclusive bounds; for All
        // Time, any non-null sale date passes. In both cases the status must be selected and the
        // customer id must be set.
        if(!getQuickDate().equals("All Time")){
            return Predicates.and(fromDate,toDate,statusFilter);
        }
        return Predicates.and(hasSalesDate, statusFilter);

    }

    @Override
    public void postEvent() {
        // Runs synchronously on the calling thread over the cached customer list.
        List<Customer> customers = filterItems(Application.getGlobalCache().getCustomerList());
        EventBus.getInstance().post(new FilterEvents.UpToDateFilteredCustomers(customers));
    }
}
