/*
 * Wires a lead filter panel to a LeadsFilter that the subclass supplies: a status grid picker, a
 * date-by popup menu and a select-all button. The constructor makes this view the picker's
 * selection listener, loads the statuses, marks the already selected ones by position and then
 * sets up both buttons. A picker index stands for the status at the same position in the filter's
 * list, so the picker and the filter must list statuses in the same order. The select-all button's
 * text doubles as its state. Both abstract methods are called while this constructor runs, before
 * any subclass field initializers.
 */
package com.ralsario.android.widget;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.LeadStatus;
import com.ralsario.android.sales.universal.saleshub.filter.filters.LeadsFilter;
import com.ralsario.android.util.TrackerUtilsKt;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LeadFilterView extends FilterView implements ButtonContainer.ButtonSliderSelectionListener {
    private PopupMenu mDateByMenu;
    /**
     * Starts at 0 rather than the default item's id, so the first pick of any other id, including
     * the preselected default, counts as a change and is saved.
     */
    private int mLastDateBySelected = 0;
    private Button mFilterDateByButton;
    private Button mSelectAllStatusButton;

    public LeadFilterView(ViewGroup rootView) {
        super(rootView);
        View filterView = getView();
        LeadStatusGridPicker statusSelector = filterView.findViewById(R.id.lead_status_container);
        statusSelector.setVisibility(View.VISIBLE);
        statusSelector.setSelectionListener(this);
        statusSelector.setIncludedDataGridStatuses(includeDataGridStatuses());
        statusSelector.loadLeadStatuses();
        setSelectedStatuses(statusSelector);
        setupFilterDateByButton(filterView);
        setupSelectStatusButton(filterView);
    }

    private void setSelectedStatuses(LeadStatusGridPicker leadStatusSlider) {
        LeadsFilter leadsFilter = getLeadsFilter();
        List<LeadStatus> statuses = leadsFilter.getAllStatuses();
        Set<String> selectedStatuses = leadsFilter.getSelectedStatuses();

        // Position i in the filter's status list is cell i in the picker. Only select is called,
        // so cells not in the selected set keep whatever state they had.
        for (int i = 0; i < statuses.size(); i++) {
            if (selectedStatuses.contains(statuses.get(i).getStatusId())) {
                leadStatusSlider.select(i);
            }
        }
    }

    public abstract LeadsFilter getLeadsFilter();

    private void setupFilterDateByButton(final View filterView) {
        mFilterDateByButton = filterView.findViewById(R.id.filterDateByButton);
        mFilterDateByButton.setOnClickListener(view -> {
            TrackerUtilsKt.trackAction("leadFilterViewFilterDateByButtonClick");
            showDateByMenu();
        });

        mDateByMenu = new PopupMenu(getContext(), mFilterDateByButton);
        mDateByMenu.inflate(R.menu.date_by_options);

        Menu menu = mDateByMenu.getMenu();
        // The filter stores a menu item id; that item is checked and its title shown on the button
        // before any click.
        MenuItem defaultMenuItem = menu.findItem(getLeadsFilter().getDateByMenuItem());
        defaultMenuItem.setChecked(true);
        mFilterDateByButton.setText(defaultMenuItem.getTitle());

        mDateByMenu.setOnMenuItemClickListener(item -> {
            TrackerUtilsKt.trackAction("leadFilterViewDateByMenuItemClick",
                    TrackerUtilsKt.valuesOf("item", item.getTitle()));

            mFilterDateByButton.setText(item.getTitle());
            item.setChecked(true);
            // Saving and posting the filter-changed event happen only when the id differs from the
            // last pick; picking the same item again just updates the label and check mark.
            if (item.getItemId() != mLastDateBySelected) {
                mLastDateBySelected = item.getItemId();
                getLeadsFilter().setDateByFromMenuItem(item.getItemId());
                getLeadsFilter().saveChangesAndPostFilterChangedEvent();
            }
            mLastDateBySelected = item.getItemId();
            return true;
        });
    }

    private void setupSelectStatusButton(final View filterView) {
        mSelectAllStatusButton = filterView.findViewById(R.id.selectAllStatusButton);
        if (getLeadsFilter().areAllStatusesSelected()) {
            mSelectAllStatusButton.setText(getContext().getString(R.string.filter_deselect_all));
        } else {
            mSelectAllStatusButton.setText(getContext().getString(R.string.filter_select_all));
        }

        final LeadStatusGridPicker statusGridPicker = filterView.findViewById(R.id.lead_status_container);
        mSelectAllStatusButton.setOnClickListener(view -> {
            // The button's current text decides the direction. Showing "deselect all" means
            // everything is selected, so it clears the filter and the picker and flips the label.
            if (mSelectAllStatusButton.getText().equals(getContext().getString(R.string.filter_deselect_all))) {
                mSelectAllStatusButton.setText(getContext().getString(R.string.filter_select_all));
                getLeadsFilter().removeAllLeadStatuses();
                statusGridPicker.deselectAll();
            } else {
                mSelectAllStatusButton.setText(getContext().getString(R.string.filter_deselect_all));
                getLeadsFilter().selectAllLeadStatuses();
                statusGridPicker.selectAll();
            }
        });
    }

    private void showDateByMenu() {
        mDateByMenu.show();
    }

    @Override
    public void onSelection(int index) {
        LeadsFilter leadsFilter = getLeadsFilter();
        LeadStatus status = leadsFilter.getStatusAtIndex(index);
        if (status != null) {
            leadsFilter.addLeadStatus(status);
            if (leadsFilter.areAllStatusesSelected()) {
                mSelectAllStatusButton.setText(getContext().getString(R.string.filter_deselect_all));
            }
        }
    }

    @Override
    public void onDeselection(int index) {
        LeadsFilter leadsFilter = getLeadsFilter();
        LeadStatus status = leadsFilter.getStatusAtIndex(index);
        if (status != null) {
            leadsFilter.removeLeadStatus(status);
            // After any deselection not every status can still be selected, so the label always
            // goes back to "select all".
            mSelectAllStatusButton.setText(getContext().getString(R.string.filter_select_all));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeadStatusesChangedEvent(SyncEvents.LeadStatusesChangedEvent event) {
        LeadStatusGridPicker leadStatusSlider = getRootView().findViewById(R.id.lead_status_container);
        setSelectedStatuses(leadStatusSlider);
    }

    /**
     * Passed to the picker before loadLeadStatuses, so it shapes which statuses are loaded.
     */
    protected abstract boolean includeDataGridStatuses();
}
