/*
 * Event payload types that hand freshly filtered data to their receivers. There are six typed list
 * events (map overlays, user locations, areas, customers, shared leads and owned leads) and one
 * flag-only event for the data grid. Each list event stores the list it was given in the shared
 * generic base and returns that same reference, so sender and receivers work on one list instance.
 */
package com.ralsario.android.sales.universal.events;

import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.MapOverlay;
import com.ralsario.android.sales.universal.model.UserLocation;
import com.ralsario.android.sales.universal.model.transients.Customer;

import java.util.List;

public class FilterEvents {

    /**
     * Carries no list, only whether pins are to be visible for the data grid. The field is public
     * and non-final, so any holder of the event can change it after construction.
     */
    public static class UpToDateFilteredDataGrid {

        public boolean isPinsVisibleEnabled;

        public UpToDateFilteredDataGrid(boolean isDataGridPinsEnabled) {
            this.isPinsVisibleEnabled = isDataGridPinsEnabled;
        }

    }

    public static class UpToDateFilteredMapOverlays extends UpToDateFilteredItems<MapOverlay> {

        public UpToDateFilteredMapOverlays(List<MapOverlay> items) {
            super(items);
        }
    }

    public static class UpToDateFilteredUserLocations extends UpToDateFilteredItems<UserLocation> {

        public UpToDateFilteredUserLocations(List<UserLocation> items) {
            super(items);
        }
    }

    public static class UpToDateFilteredAreas extends UpToDateFilteredItems<Area> {

        public UpToDateFilteredAreas(List<Area> items) {
            super(items);
        }
    }

    public static class UpToDateFilteredCustomers extends UpToDateFilteredItems<Customer> {

        public UpToDateFilteredCustomers(List<Customer> items) {
            super(items);
        }
    }

    /**
     * Shared and owned leads both carry Lead lists, so these two separate subclasses are the only
     * way a receiver can tell them apart by type.
     */
    public static class UpToDateFilteredSharedLeads extends UpToDateFilteredItems<Lead> {

        public UpToDateFilteredSharedLeads(List<Lead> items) {
            super(items);
        }
    }

    public static class UpToDateFilteredOwnedLeads extends UpToDateFilteredItems<Lead> {

        public UpToDateFilteredOwnedLeads(List<Lead> items) {
            super(items);
        }
    }

    /**
     * Subclasses only fix the element type and forward the list. The constructor accepts null, and
     * getFilteredItems then returns null.
     */
    public static abstract class UpToDateFilteredItems<T> {

        private List<T> mFilteredItems;

        public UpToDateFilteredItems(List<T> items) {
            mFilteredItems = items;
        }

        public List<T> getFilteredItems() {
            return mFilteredItems;
        }
    }
}
