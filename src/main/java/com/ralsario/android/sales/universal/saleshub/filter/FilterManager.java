/*
 * Holds one instance of each of seven filter types and serves as their shared save listener, since
 * each filter is given this manager. saveFilterState forwards to the owning FilterManagerFragment,
 * which serializes this whole object as the stored JSON. The fragment reference is transient, so
 * Gson leaves it out. After deserialization it has to be restored with setFilterManagerFragment,
 * and then initAllFiltersAfterMadeFromGson hands this manager back to every filter.
 */
package com.ralsario.android.sales.universal.saleshub.filter;

import com.ralsario.android.sales.universal.saleshub.filter.filters.AreaFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.CustomerFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.DataGridAiFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.MapOverlayFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.OwnedLeadsFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.UserLocationFilter;

public class FilterManager implements Filter.SaveFilterStateListener {
    private CustomerFilter mCustomerFilter;
    private OwnedLeadsFilter mOwnedLeadsFilter;
    private SharedLeadsFilter mSharedLeadsFilter;
    private AreaFilter mAreaFilter;
    private UserLocationFilter mUserLocationFilter;
    private MapOverlayFilter mMapOverlayFilter;
    private DataGridAiFilter mDataGridAiFilter;

    /**
     * Gson neither writes nor reads this field, so after deserialization it stays null until
     * setFilterManagerFragment runs, and saveFilterState would throw before then.
     */
    private transient FilterManagerFragment mFilterManagerFragment;

    public CustomerFilter getCustomerFilter() {return mCustomerFilter;}
    public OwnedLeadsFilter getOwnedLeadsFilter() {return mOwnedLeadsFilter;}
    public SharedLeadsFilter getSharedLeadsFilter() {return mSharedLeadsFilter;}
    public UserLocationFilter getUserLocationFilter() {return mUserLocationFilter;}
    public MapOverlayFilter getMapOverlaysFilter() {return mMapOverlayFilter;}
    public AreaFilter getAreaFilter() {return mAreaFilter;}
    public DataGridAiFilter getDataGridAiFilter() {return mDataGridAiFilter;}

    /**
     * Builds the default state, where every filter is new and gets this manager as its listener.
     */
    public FilterManager(FilterManagerFragment filterManagerFragment) {
        mFilterManagerFragment = filterManagerFragment;

        mCustomerFilter = new CustomerFilter(this);
        mOwnedLeadsFilter = new OwnedLeadsFilter(this);
        mSharedLeadsFilter = new SharedLeadsFilter(this);
        mAreaFilter = new AreaFilter(this);
        mUserLocationFilter = new UserLocationFilter(this);
        mMapOverlayFilter = new MapOverlayFilter(this);

        mDataGridAiFilter = new DataGridAiFilter(this);
    }

    void setFilterManagerFragment(FilterManagerFragment fm) {
        mFilterManagerFragment = fm;
    }

    /**
     * Gson does not run this class's constructor, since it has no no-argument one, so each filter
     * is handed this manager again here. loadFilterManager sets the fragment before calling this.
     */
    public void initAllFiltersAfterMadeFromGson() {
        mCustomerFilter.initAfterMadeFromGson(this);
        mSharedLeadsFilter.initAfterMadeFromGson(this);
        mOwnedLeadsFilter.initAfterMadeFromGson(this);
        mAreaFilter.initAfterMadeFromGson(this);
        mUserLocationFilter.initAfterMadeFromGson(this);
        mMapOverlayFilter.initAfterMadeFromGson(this);
        mDataGridAiFilter.initAfterMadeFromGson(this);
    }

    /**
     * Saving any filter writes the entire manager, including all seven filters, through the
     * fragment.
     */
    @Override
    public void saveFilterState() {
        mFilterManagerFragment.saveFilterManager();
    }
}
