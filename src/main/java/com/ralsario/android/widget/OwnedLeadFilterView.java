/*
 * Lead filter panel bound to the owned-leads filter, with data grid statuses included. It inflates
 * the lead filter layout into itself and registers its status picker with the parent filter
 * fragment for events.
 */
package com.ralsario.android.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.filter.ParentFilterFragment;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.LeadsFilter;

public class OwnedLeadFilterView extends LeadFilterView {
    /**
     * Has no initializer, so the value stored when the super constructor calls getView is not
     * reset afterwards.
     */
    private View view;

    public OwnedLeadFilterView(ViewGroup rootView, ParentFilterFragment filterFragment) {
        super(rootView);
        // Runs after super, once the picker has been inflated and loaded.
        filterFragment.registerSecondViewForEvents((LeadStatusGridPicker) getView().findViewById(R.id.lead_status_container));
    }

    @Override
    public View getView() {
        if (view == null) {
            // With attachToRoot true, inflate returns this view, so the cached view is this widget
            // itself.
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_lead_filter, this, true);
        }
        return view;
    }

    @Override
    public LeadsFilter getLeadsFilter() {
        return getFilterManager().getOwnedLeadsFilter();
    }

    @Override
    public Filter getFilter() {
        return getFilterManager().getOwnedLeadsFilter();
    }

    @Override
    protected boolean includeDataGridStatuses() {
        return true;
    }
}
