/*
 * Lead filter panel for shared leads. It inflates its own layout, ties the lead status grid to the
 * parent filter fragment and shows an owner button whose label counts the selected owners.
 * Clicking the button reports a copy of the selected owner ids to an optional listener.
 * setOwnerButton later updates the label from a count supplied by the caller.
 */
package com.ralsario.android.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.filter.ParentFilterFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.LeadsFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter;
import com.ralsario.android.util.TrackerUtilsKt;

import java.util.ArrayList;

public class SharedLeadFilterView extends LeadFilterView {

    private Button mOwnerButton;
    private Listener mListener;
    private View view;

    public interface Listener {
        void onUserButtonClick(ArrayList<String> selectedOwnerIds);
    }

    public SharedLeadFilterView(ViewGroup container, ParentFilterFragment fragment) {
        super(container);

        View view = getView();

        mOwnerButton = view.findViewById(R.id.owner_button);

        LeadStatusGridPicker leadStatuses = view.findViewById(R.id.lead_status_container);
        // Registers the status grid with the fragment so the grid receives the fragment's events.
        fragment.registerViewForEvents(leadStatuses);

        setupSelectOwnerButton();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    @Override
    public View getView() {
        // Inflated once and attached to this view; later calls return the same root.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_shared_lead_filter, this, true);
        }

        return view;
    }

    private void setupSelectOwnerButton() {

        // With no owner button found in the layout, the label and click handler are skipped.
        if (mOwnerButton == null) {
            return;
        }

        // The cast holds because getLeadsFilter returns the filter manager's shared leads filter.
        int numberOfOwners = ((SharedLeadsFilter) getLeadsFilter()).getSelectedIdTracker().count();
        mOwnerButton.setText(getOwnerButtonText(numberOfOwners));
        mOwnerButton.setOnClickListener(view -> {
            TrackerUtilsKt.trackAction("sharedLeadFilterViewOwnerButtonClick");
            if (mListener != null) {
                // A fresh list is passed so the listener cannot change the filter's tracked ids
                // through it.
                ArrayList<String> selectedOwnerIds = new ArrayList<>(((SharedLeadsFilter) getLeadsFilter()).getSelectedIdTracker().getIds());
                mListener.onUserButtonClick(selectedOwnerIds);
            }
        });
    }

    public String getOwnerButtonText(int numberOfOwners) {
        return getResources().getQuantityString(R.plurals.users_selected, numberOfOwners, numberOfOwners);
    }

    public void setOwnerButton(int numberOfOwners) {

        if (mOwnerButton != null) {
            mOwnerButton.setText(getOwnerButtonText(numberOfOwners));
        }
    }

    @Override
    public LeadsFilter getLeadsFilter() {

        return getFilterManager().getSharedLeadsFilter();
    }

    @Override
    public Filter getFilter() {

        return getLeadsFilter();
    }

    @Override
    protected boolean includeDataGridStatuses() {

        // Returning false leaves data grid statuses out of this panel.
        return false;
    }
}
