/*
 * Customer filter panel that adds a status button to the date controls from FilterView. The button
 * opens a popup menu, built on first use. Its checkable items mirror the customer filter's
 * selected statuses, matched by item title. Toggling an item adds or removes that status on the
 * filter and refreshes the button label. The last selected status cannot be unchecked, so the
 * label code can count on at least one status being selected.
 */
package com.ralsario.android.widget;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.filter.filters.CustomerFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.util.TrackerUtilsKt;

import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Set;

public class CustomerFilterView extends FilterView {
    private PopupMenu mStatusMenu;
    private Button mStatusButton;
    /**
     * No initializer, because the superclass constructor sets it through getView before this
     * class's field initializers run.
     */
    private View view;

    public CustomerFilterView(ViewGroup parent) {
        super(parent);
        mStatusButton = (Button) getView().findViewById(R.id.statusButton);
        setupStatusButton();
    }

    @NotNull
    @Override
    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_customer_filter, this, true);
        }
        return view;
    }

    @NotNull
    @Override
    public Filter getFilter() {
        return getFilterManager().getCustomerFilter();
    }

    private CustomerFilter getCustomerFilter() {
        return getFilterManager().getCustomerFilter();
    }

    private void setupStatusButton() {
        mStatusButton.setOnClickListener((View v) -> {
            TrackerUtilsKt.trackAction("customerFilterViewStatusButtonClick");
            showStatusMenu();
        });
        setStatusButtonTitle();
    }

    private void showStatusMenu() {
        // The menu is built once and reused, so later opens keep the check states left by earlier
        // clicks instead of rereading the filter.
        if (mStatusMenu == null) {
            mStatusMenu = new PopupMenu(getContext(), mStatusButton);
            mStatusMenu.inflate(R.menu.customer_status_options);

            // check the selected status(es)
            final Set<String> selectedStatuses = new HashSet<String>(getCustomerFilter().getSelectedStatuses());
            final Menu m = mStatusMenu.getMenu();
            for (int i = 0, size = m.size(); i < size; i++) {
                MenuItem item = m.getItem(i);
                // Matching uses the displayed title, so a status is only shown as checked when the
                // menu title equals the string the filter stores.
                if (selectedStatuses.contains(item.getTitle().toString())) {
                    item.setChecked(true);
                }
            }

            mStatusMenu.setOnMenuItemClickListener((MenuItem item) -> {
                TrackerUtilsKt.trackAction("customerFilterViewStatusMenuItemClick", TrackerUtilsKt.valuesOf("item", item.getTitle()));
                // Checking adds the status. Unchecking is ignored when only one status remains, so
                // the filter never ends up with zero statuses.
                if (!item.isChecked()) {
                    item.setChecked(true);
                    getCustomerFilter().addStatus(item.getTitle().toString());
                } else {
                    // always keep at least one status selected
                    if (getCustomerFilter().getSelectedStatuses().size() > 1) {
                        item.setChecked(false);
                        getCustomerFilter().removeStatus(item.getTitle().toString());
                    }
                }
                setStatusButtonTitle();
                return false;
            });
        }
        mStatusMenu.show();
    }

    private void setStatusButtonTitle() {
        // Label rules: when every option is selected, the all-selected string is shown. When
        // several but not all are selected, a count such as "3 selected" is shown. When only one
        // is selected, its name is shown. The last branch reads index 0, so it depends on the
        // at-least-one rule kept by the menu handler.
        if (getCustomerFilter().getSelectedStatuses().size() > 1) {
            if (getCustomerFilter().getSelectedStatuses().size() == CustomerFilter.CUSTOMER_STATUS_OPTIONS.size()) {
                mStatusButton.setText(getContext().getString(R.string.filter_all_selected));
            } else {
                mStatusButton.setText(getCustomerFilter().getSelectedStatuses().size() + " selected");
            }
        } else {
            mStatusButton.setText(getCustomerFilter().getSelectedStatuses().get(0));
        }
    }

}
