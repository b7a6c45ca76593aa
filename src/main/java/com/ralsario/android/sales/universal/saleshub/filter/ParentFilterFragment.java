/*
 * Shows a modal list of map filters, one row per filter that applies to the current user, and lets
 * some of those rows open a user picker. The list is built from the shared FilterManager when the
 * view is created, and each row keeps its title, on/off state and Filter at the same index in
 * three parallel lists. Row views hand themselves back through the register and set methods, which
 * subscribe them to the EventBus or give them a picker listener. The picker is pushed as a modal
 * on the top-level nav fragment, and its tag and listener type survive a saved state so a restored
 * picker can still report back.
 */
package com.ralsario.android.sales.universal.saleshub.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.OneWayEvents;
import com.ralsario.android.sales.universal.model.organization.OrgTreeType;
import com.ralsario.android.sales.universal.nav.ModalFragment;
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment;
import com.ralsario.android.sales.universal.saleshub.SalesHubFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.AreaFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.MapOverlayFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.UserLocationFilter;
import com.ralsario.android.util.TrackerUtilsKt;
import com.ralsario.android.widget.AreaFilterView;
import com.ralsario.android.widget.LeadStatusGridPicker;
import com.ralsario.android.widget.OwnedLeadFilterView;
import com.ralsario.android.widget.SharedLeadFilterView;
import com.ralsario.android.widget.UserLocationFilterView;
import com.ralsario.android.widget.organization.userselection.OrgUserSelectionFragment;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentFilterFragment extends ModalFragment {

    /**
     * Name of the private preferences file used by the static helpers below; getSharedPreferences
     * and clearSharedPreferences both open this same file.
     */
    private final static String SHARED_PREFS_NAME = "com.ralsario.ParentFilterFragment";

    private LeadStatusGridPicker mSharedLeadStatusPicker;
    private LeadStatusGridPicker mLeadStatusPicker;
    private SharedLeadFilterView mSharedLeadFilterView;
    private OwnedLeadFilterView mOwnedLeadFilterView;
    private AreaFilterView mAreaFilterView;
    private UserLocationFilterView mUserLocationFilterView;

    /**
     * Owns the picker flow: it opens the picker, records which listener it used, and applies the
     * result. It is created with the fragment so its listeners exist before any row view asks for
     * them.
     */
    private final UserSelectionManager mUserSelectionManager = new UserSelectionManager();

    /**
     * Bundle keys under which UserSelectionManager saves the open picker's tag and listener type.
     */
    private static final String STATE_USER_SELECTION_DIALOG_TAG = "userSelectionDialogTag";
    private static final String STATE_LISTENER_TYPE = "userSelectionListenerType";
    /**
     * Listener type codes stored in the bundle; NONE (0) means no picker is open and matches no
     * case when restoring.
     */
    private static final int USER_SELECTION_LISTENER_TYPE_NONE = 0;
    private static final int USER_SELECTION_LISTENER_TYPE_USER_LOCATION = 1;
    private static final int USER_SELECTION_LISTENER_TYPE_AREA_USER = 2;
    private static final int USER_SELECTION_LISTENER_TYPE_SHARED_LEAD = 3;

    private @interface UserSelectionListener {
    }

    /**
     * Gives the fragment an empty arguments bundle.
     */
    public static ParentFilterFragment newInstance() {
        ParentFilterFragment parentFilterFrag = new ParentFilterFragment();
        parentFilterFrag.setArguments(new Bundle());

        return parentFilterFrag;
    }

    /**
     * Looked up on each call rather than cached, so every read and update goes to whatever
     * FilterManager the FilterManagerFragment singleton holds at that moment.
     */
    private FilterManager getFilterManager() {
        return FilterManagerFragment.getInstance().getFilterManager();
    }

    private boolean isDataGridEnabled() {
        return Application.getGlobalCache().getFeatures().isDataGridAIEnabled();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onOwnersViewNeedsUpdating receives
        // events for the fragment's whole life, not just while its view exists.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is created, so a picker that was open before a restore can be found
        // and rewired to the right listener.
        mUserSelectionManager.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUserSelectionManager.saveState(outState);
    }

    /**
     * Uses MODE_PRIVATE, so only this app can read the file.
     */
    protected static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file; apply() writes the change in the background.
     */
    public static void clearSharedPreferences() {
        Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    @Override
    public View onCreateModalView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_filter, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.expandable_list_view);
        // The on/off values below are read once, so the rows show the filter states as they were
        // when the view was built.
        final FilterManager mFilterManager = getFilterManager();

        boolean isMapOverlayOn = mFilterManager.getMapOverlaysFilter().isOn();
        boolean isOwnedLeadsOn = mFilterManager.getOwnedLeadsFilter().isOn();
        boolean isSharedLeadsOn = mFilterManager.getSharedLeadsFilter().isOn();
        boolean isCustomersOn = mFilterManager.getCustomerFilter().isOn();
        boolean isAreaOn = mFilterManager.getAreaFilter().isOn();
        boolean areUserLocationsOn = mFilterManager.getUserLocationFilter().isOn();

        // The three lists stay in step: index i in each one describes the same row, and the
        // adapter relies on that.
        ArrayList<Boolean> isEnabledStateArray = new ArrayList<>();
        ArrayList<String> titleStringArray = new ArrayList<>();
        ArrayList<Filter> filterArray = new ArrayList<>();


        // Owned leads is the only row always added and is always first; every later row depends on
        // data or permissions. For example, with no shared leads, data grid off, the customer tab
        // shown and every later check false, the lists end up as [owned leads, customers].
        isEnabledStateArray.add(isOwnedLeadsOn);
        titleStringArray.add(getString(R.string.filter_own_leads_title));
        filterArray.add(mFilterManager.getOwnedLeadsFilter());


        if (SharedLeadsFilter.existsSharedLeads()) {
            isEnabledStateArray.add(isSharedLeadsOn);
            titleStringArray.add(getString(R.string.filter_shared_leads_title));
            filterArray.add(mFilterManager.getSharedLeadsFilter());
        }

        if (isDataGridEnabled()) {
            isEnabledStateArray.add(mFilterManager.getDataGridAiFilter().isOn());
            titleStringArray.add(getString(R.string.datagrid));
            filterArray.add(mFilterManager.getDataGridAiFilter());
        }

        if (SalesHubFragment.shouldShowCustomerTab()) {
            isEnabledStateArray.add(isCustomersOn);
            titleStringArray.add(getString(R.string.filter_customers_title));
            filterArray.add(mFilterManager.getCustomerFilter());
        }

        // The area row needs both areas to exist and the logged-in user to hold the manage-area
        // permission.
        if (AreaFilter.existsAreas() && Application.getGlobalCache().getRoles().loggedInUserHasManageAreaPermission()) {
            isEnabledStateArray.add(isAreaOn);
            titleStringArray.add(getString(R.string.filter_area_title));
            filterArray.add(mFilterManager.getAreaFilter());
        }

        // The user-locations row likewise needs both existing user locations and the matching role
        // permission.
        if (UserLocationFilter.existsUserLocations() && Application.getGlobalCache().getRoles().hasUserLocationsPermission()) {
            isEnabledStateArray.add(areUserLocationsOn);
            titleStringArray.add(getString(R.string.filter_user_locations_title));
            filterArray.add(mFilterManager.getUserLocationFilter());
        }

        if (MapOverlayFilter.existsMapOverlays()) {
            isEnabledStateArray.add(isMapOverlayOn);
            titleStringArray.add(getString(R.string.filter_map_overlays_title));
            filterArray.add(mFilterManager.getMapOverlaysFilter());
        }

        // The adapter gets this fragment so the row views it builds can call the register and set
        // methods below.
        recyclerView.setAdapter(new ParentFilterRecyclerViewAdapter(titleStringArray, isEnabledStateArray, filterArray, this, recyclerView));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment is handed to the ref watcher before it leaves the EventBus it joined in
        // onCreate.
        Application.getRefWatcher().watch(this);
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters only the four views that registerViewForEvents and
        // registerSecondViewForEvents put on the bus. The area and user-location views were never
        // registered and are only passed to the ref watcher.
        Application.getRefWatcher().watch(getView());

        // Each check skips a view whose row was never bound, because the field is null then.
        if (this.mSharedLeadFilterView != null) {
            EventBus.getInstance().unregister(this.mSharedLeadFilterView);
        }
        if (this.mOwnedLeadFilterView != null) {
            EventBus.getInstance().unregister(this.mOwnedLeadFilterView);
        }
        if (this.mSharedLeadStatusPicker != null) {
            EventBus.getInstance().unregister(this.mSharedLeadStatusPicker);
        }
        if (this.mLeadStatusPicker != null) {
            EventBus.getInstance().unregister(this.mLeadStatusPicker);
        }

        Application.getRefWatcher().watch(this.mSharedLeadFilterView);
        Application.getRefWatcher().watch(this.mOwnedLeadFilterView);
        Application.getRefWatcher().watch(this.mSharedLeadStatusPicker);
        Application.getRefWatcher().watch(this.mLeadStatusPicker);
        Application.getRefWatcher().watch(this.mAreaFilterView);
        Application.getRefWatcher().watch(this.mUserLocationFilterView);

        // The superclass is called last so that getView() still returns the view above.
        super.onDestroyView();
    }


    /**
     * Keeps the view, puts it on the EventBus and gives it the listener that opens the shared-lead
     * owner picker.
     */
    public void registerViewForEvents(SharedLeadFilterView v) {
        this.mSharedLeadFilterView = v;
        EventBus.getInstance().register(v);

        if (mSharedLeadFilterView != null) {
            mSharedLeadFilterView.setListener(mUserSelectionManager.mSharedLeadFilterViewListener);
        }
    }

    /**
     * Keeps the view for unregistering in onDestroyView and subscribes it to bus events.
     */
    public void registerViewForEvents(OwnedLeadFilterView v) {
        this.mOwnedLeadFilterView = v;

        EventBus.getInstance().register(v);
    }

    /**
     * Fills the shared-lead status picker slot. The other picker instance must go through
     * registerSecondViewForEvents, or it would overwrite this field and never be unregistered.
     */
    public void registerViewForEvents(LeadStatusGridPicker v) {
        this.mSharedLeadStatusPicker = v;

        EventBus.getInstance().register(v);
    }

    public void registerSecondViewForEvents(LeadStatusGridPicker v) {
        this.mLeadStatusPicker = v;

        EventBus.getInstance().register(v);
    }

    /**
     * The area view gets the listener that opens the area user picker. A null view just clears the
     * field.
     */
    public void setAreaLocationFilterView(AreaFilterView areaFilterView) {
        mAreaFilterView = areaFilterView;
        if (areaFilterView != null) {
            areaFilterView.setListener(mUserSelectionManager.mAreaFilterViewListener);
        }
    }

    /**
     * Same as the area setter, but for the user-location picker.
     */
    public void setUserLocationFilterView(UserLocationFilterView userLocationFilterView) {
        mUserLocationFilterView = userLocationFilterView;
        if (userLocationFilterView != null) {
            userLocationFilterView.setListener(mUserSelectionManager.mUserLocationFilterViewListener);
        }
    }

    /**
     * Sends the picked ids, and the ones picked before, to the user-location filter, then updates
     * the button count. For example, three ids give setUserButton(3).
     */
    private void onUserLocationUsersSelected(Set<String> selectedOrgUserIds, Set<String> previouslySelectedOrgUserIds) {
        getFilterManager().getUserLocationFilter().setSelectedUsers(selectedOrgUserIds, previouslySelectedOrgUserIds);
        if (mUserLocationFilterView != null) {
            mUserLocationFilterView.setUserButton(selectedOrgUserIds.size());
        }
    }

    /**
     * The area filter takes the ids through its selected-id tracker as owners, then the area
     * button shows how many were picked.
     */
    private void onAreaUsersSelected(Set<String> selectedOrgUserIds, Set<String> previouslySelectedOrgUserIds) {
        getFilterManager().getAreaFilter().getSelectedIdTracker().setSelectedOwners(selectedOrgUserIds, previouslySelectedOrgUserIds);

        if (mAreaFilterView != null) {
            mAreaFilterView.setUserButton(selectedOrgUserIds.size());
        }
    }

    /**
     * Same as the area handler but for the shared-leads filter, refreshing the owner button on the
     * shared-lead view when one is bound.
     */
    public void onOwnersSelected(Set<String> selectedOrgUserIds, Set<String> previouslySelectedOrgUserIds) {
        getFilterManager().getSharedLeadsFilter().getSelectedIdTracker().setSelectedOwners(selectedOrgUserIds, previouslySelectedOrgUserIds);

        if (mSharedLeadFilterView != null)
            mSharedLeadFilterView.setOwnerButton(selectedOrgUserIds.size());
    }

    /**
     * Runs on the main thread because it touches a view. The owner count comes from the event, so
     * the button stays right when the selection changes elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOwnersViewNeedsUpdating(OneWayEvents.SelectedSharedLeadOwnersChanged event) {
        if (mSharedLeadFilterView != null)
            mSharedLeadFilterView.setOwnerButton(event.getNumberOfSharedLeadOwners());
    }

    /**
     * Inner class, so its listeners can call the outer fragment's handlers and getContext(). Each
     * flow goes: a view click builds a picker with the current ids, records the listener type and
     * pushes the picker; the result updates the filter, pops the picker and resets the state.
     */
    private class UserSelectionManager {
        // Tag of the open user selection fragment, so it can be found again after a restore.
        private String mLastSelectionFragmentTag;

        // Which kind of selection listener is currently active.
        private int mActiveListener;

        private ParentFilterFragment getFragment() {
            return ParentFilterFragment.this;
        }

        //region Open/Close Fragments

        private void openUserSelectionDialogFragment(OrgUserSelectionFragment userSelectionFragment) {
            // pushModalFragment returns the tag that restoreState later uses to find the picker in
            // the nav fragment's child fragment manager.
            mLastSelectionFragmentTag = TopLevelNavFragment.findTopLevelNavFragment(getFragment()).pushModalFragment(userSelectionFragment);
        }

        private void closeUserSelectionDialogFragment() {
            // Closes the picker with a back press on the top-level nav fragment, returning to this
            // filter list.
            TopLevelNavFragment.findTopLevelNavFragment(getFragment()).onBackPress();
        }

        /**
         * Resets to no open picker, so a later save writes a null tag and NONE.
         */
        private void clearCurrentFragment() {
            mLastSelectionFragmentTag = null;
            mActiveListener = USER_SELECTION_LISTENER_TYPE_NONE;
        }

        public void saveState(Bundle outState) {
            // Remember the open selection fragment and which listener it uses.
            outState.putString(STATE_USER_SELECTION_DIALOG_TAG, mLastSelectionFragmentTag);
            outState.putInt(STATE_LISTENER_TYPE, mActiveListener);
        }

        /**
         * Nothing is done on a first launch (null bundle) or when no picker was open (null tag).
         */
        public void restoreState(final Bundle savedInstanceState) {
            if (savedInstanceState == null) {
                return;
            }

            // Get and restore the fragment.
            mLastSelectionFragmentTag = savedInstanceState.getString(STATE_USER_SELECTION_DIALOG_TAG);
            if (mLastSelectionFragmentTag == null) {
                return;
            }
            // The picker was pushed by the top-level nav fragment, so it is searched for among
            // that fragment's children, not this one's.
            Fragment foundFragment = TopLevelNavFragment.findTopLevelNavFragment(getFragment())
                    .getChildFragmentManager()
                    .findFragmentByTag(mLastSelectionFragmentTag);

            // If the tag no longer finds a picker, the method returns before reading the listener
            // type, so mActiveListener keeps its current value.
            if (!(foundFragment instanceof OrgUserSelectionFragment)) {
                return;
            }
            OrgUserSelectionFragment userSelectionFragment = (OrgUserSelectionFragment) foundFragment;

            // Register the listener.
            mActiveListener = savedInstanceState.getInt(STATE_LISTENER_TYPE);
            // Gives the restored picker the same listener it had before, because a recreated
            // fragment loses its listener. NONE or any other value matches no case, so no listener
            // is set.
            switch (mActiveListener) {
                case USER_SELECTION_LISTENER_TYPE_USER_LOCATION:
                    userSelectionFragment.setListener(mUserLocationUserSelectionListener);
                    break;
                case USER_SELECTION_LISTENER_TYPE_AREA_USER:
                    userSelectionFragment.setListener(mAreaUserSelectionListener);
                    break;
                case USER_SELECTION_LISTENER_TYPE_SHARED_LEAD:
                    userSelectionFragment.setListener(mSharedLeadSelectionListener);
                    break;
            }
        }
        //endregion

        //region Listeners for UserLocation Users Selection
        private final OrgUserSelectionFragment.Listener mUserLocationUserSelectionListener = (selectedOrgUserIds, previouslySelectedOrgUserIds) -> {
            // The update happens before the picker is closed and the state is cleared, so the
            // count on the filter view is already right when the list shows again.
            onUserLocationUsersSelected(selectedOrgUserIds, previouslySelectedOrgUserIds);
            // Go back to the ParentFilterFragment so that we can make even more selections.
            closeUserSelectionDialogFragment();
            clearCurrentFragment();
        };

        /**
         * Opens the picker on the user-location tree with the ids already picked, so the picker
         * starts from the current selection.
         */
        private final UserLocationFilterView.Listener mUserLocationFilterViewListener = selectedUserIds -> {
            TrackerUtilsKt.trackAction("parentFilterFragmentUserLocationsFilterViewClick");
            final Context context = getContext();
            // Returns without opening anything when the fragment is not attached, because the
            // button label string needs a Context.
            if (context == null) {
                return;
            }
            final OrgUserSelectionFragment fragment =
                    OrgUserSelectionFragment.newInstance(
                            OrgTreeType.USER_LOCATIONS_FILTER,
                            context.getString(R.string.user_location_select_users_next),
                            false,
                            selectedUserIds);
            fragment.setListener(mUserLocationUserSelectionListener);
            // The type is recorded before the push, so a state save while the picker is open
            // stores both the tag and the right listener.
            mActiveListener = USER_SELECTION_LISTENER_TYPE_USER_LOCATION;
            openUserSelectionDialogFragment(fragment);
        };
        //endregion

        //region Listeners for Area Users Selection
        private final OrgUserSelectionFragment.Listener mAreaUserSelectionListener = (selectedOrgUserIds, previouslySelectedOrgUserIds) -> {
            // Same close-and-reset order as the user-location flow, applied to the area filter.
            onAreaUsersSelected(selectedOrgUserIds, previouslySelectedOrgUserIds);
            // Go back to the ParentFilterFragment so that we can make even more selections.
            closeUserSelectionDialogFragment();
            clearCurrentFragment();
        };

        /**
         * Uses the area-assignment tree and its own button label, otherwise the same as the
         * user-location view listener.
         */
        private final AreaFilterView.Listener mAreaFilterViewListener = selectedUserIds -> {
            TrackerUtilsKt.trackAction("parentFilterFragmentAreaFilterViewClick");
            final Context context = getContext();
            if (context == null) {
                return;
            }
            final OrgUserSelectionFragment fragment =
                    OrgUserSelectionFragment.newInstance(
                            OrgTreeType.ASSIGN_AREAS,
                            context.getString(R.string.area_select_users_next),
                            false,
                            selectedUserIds);
            fragment.setListener(mAreaUserSelectionListener);
            mActiveListener = USER_SELECTION_LISTENER_TYPE_AREA_USER;
            openUserSelectionDialogFragment(fragment);
        };
        //endregion

        //region Listeners for Shared Leads Selection
        private final OrgUserSelectionFragment.Listener mSharedLeadSelectionListener = (selectedOrgUserIds, previouslySelectedOrgUserIds) -> {
            // Applies the picked owners to the shared-leads filter, then closes the picker and
            // clears the tracked state.
            onOwnersSelected(selectedOrgUserIds, previouslySelectedOrgUserIds);
            // Go back to the ParentFilterFragment so that we can make even more selections.
            closeUserSelectionDialogFragment();
            clearCurrentFragment();
        };

        /**
         * Opens the picker on the tree for viewing other users' leads, seeded with the current
         * owner ids.
         */
        private final SharedLeadFilterView.Listener mSharedLeadFilterViewListener = selectedUserIds -> {
            TrackerUtilsKt.trackAction("parentFilterFragmentSharedLeadFilterViewClick");
            final Context context = getContext();
            if (context == null) {
                return;
            }
            final OrgUserSelectionFragment fragment = OrgUserSelectionFragment.newInstance(OrgTreeType.VIEW_OTHER_LEADS, context.getString(R.string.shared_leads_select_users_next), false, selectedUserIds);
            fragment.setListener(mSharedLeadSelectionListener);
            // Recorded before the push, like the other flows, so restoreState picks the
            // shared-lead listener.
            mActiveListener = USER_SELECTION_LISTENER_TYPE_SHARED_LEAD;
            openUserSelectionDialogFragment(fragment);
        };
        //endregion
    }

}
