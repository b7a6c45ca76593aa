/*
 * Filter panel for user locations that shows one button labeled with how many users are selected.
 * On first use it seeds the filter's selection from an org tree query and marks the default as
 * set, so the seeding runs only while that flag is unset. Clicking the button reports a copy of
 * the selected ids to an optional listener. setUserButton refreshes the label from a count
 * supplied by the caller.
 */
package com.ralsario.android.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier;
import com.ralsario.android.sales.universal.model.organization.OrgTreeType;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.UserLocationFilter;
import com.ralsario.android.util.TrackerUtilsKt;

import java.util.ArrayList;
import java.util.Set;

public class UserLocationFilterView extends FilterView {

    private Button mUserButton;
    private Listener mListener;
    private View view;

    public interface Listener {
        void onUserButtonClick(ArrayList<String> selectedUserIds);
    }

    public UserLocationFilterView(ViewGroup container) {
        super(container);
        mUserButton = getView().findViewById(R.id.user_location_filter_user_button);

        setupUserButton();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View getView() {
        // Inflated once and attached to this view; later calls return the same root.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.user_location_filter, this, true);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return getUserLocationFilter();
    }

    private UserLocationFilter getUserLocationFilter() {
        return getFilterManager().getUserLocationFilter();
    }

    private void setupUserButton() {

        // Until the filter records that its default is set, every user returned for the user
        // locations tree is selected; setting the flag afterwards keeps later views from
        // overwriting a changed selection.
        if (!getUserLocationFilter().isInitialDefaultSet()) {
            Set<String> selected = new OrgTreeQuerier().queryOrgUserIds()
                    .byOrgTreeType(OrgTreeType.USER_LOCATIONS_FILTER)
                    .execute();
            getUserLocationFilter().setSelectedUsers(selected, null);
            getUserLocationFilter().setInitialDefaultSet(true);
        }

        int numberOfUsers = getUserLocationFilter().getSelectedUserIds().size();
        mUserButton.setText(getUserButtonText(numberOfUsers));
        mUserButton.setOnClickListener(view -> {
            TrackerUtilsKt.trackAction("userLocationFilterViewUserButtonClick");
            if (mListener != null) {
                // A copy is passed so the listener cannot alter the filter's selected ids through
                // it.
                ArrayList<String> selectedUserIds = new ArrayList<>(getUserLocationFilter().getSelectedUserIds());
                mListener.onUserButtonClick(selectedUserIds);
            }
        });
    }

    public String getUserButtonText(int numberOfUsers) {

        return getResources().getQuantityString(R.plurals.users_selected, numberOfUsers, numberOfUsers);
    }

    public void setUserButton(int numberOfUsers) {

        // Unlike the shared lead view there is no null check, so this relies on the button found
        // in the layout at construction.
        mUserButton.setText(getUserButtonText(numberOfUsers));
    }

}
