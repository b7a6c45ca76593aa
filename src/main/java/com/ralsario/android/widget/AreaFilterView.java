/*
 * Area filter panel that adds a user-selection button to the date controls from FilterView. The
 * button label shows how many user ids the area filter currently tracks. A click records a
 * tracking action and passes a copy of those ids to the registered listener. The caller uses
 * setUserButton to refresh the label after the selection changes.
 */
package com.ralsario.android.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.filter.filters.AreaFilter;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.util.TrackerUtilsKt;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class AreaFilterView extends FilterView {
    public interface Listener {
        void onUserButtonClick(ArrayList<String> ids);
    }

    private Button mUserButton;
    private Listener mListener;
    /**
     * No initializer on purpose: the superclass constructor calls getView, which sets this field
     * before this class's field initializers run, and an initializer would reset it to null.
     */
    private View view;

    public AreaFilterView(ViewGroup parent) {
        super(parent);
        mUserButton = (Button) getView().findViewById(R.id.area_filter_user_button);
        setupUserButton();
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @NotNull
    @Override
    public View getView() {
        if (view == null) {
            // With attachToRoot true, the inflater returns this layout itself and the layout's
            // children become its children.
            view = LayoutInflater.from(getContext()).inflate(R.layout.area_filter, this, true);
        }
        return view;
    }

    @NotNull
    @Override
    public Filter getFilter() {
        return getAreaFilter();
    }

    private AreaFilter getAreaFilter() {
        return getFilterManager().getAreaFilter();
    }

    private void setupUserButton() {
        // The button may be absent from the layout, in which case no label or click handler is
        // set.
        if (mUserButton != null) {
            final int selectedUsers = getAreaFilter().getSelectedIdTracker().count();
            mUserButton.setText(getUserButtonText(selectedUsers));

            mUserButton.setOnClickListener((View v) -> {
                TrackerUtilsKt.trackAction("areaFilterViewUserButtonClick");
                if (mListener != null) {
                    // Copying into a new list means changes the listener makes to it do not reach
                    // the tracker.
                    ArrayList<String> selectedIds = new ArrayList<>(getAreaFilter().getSelectedIdTracker().getIds());
                    mListener.onUserButtonClick(selectedIds);
                }
            });
        }
    }

    private String getUserButtonText(int selectedUsers) {
        // The plural form is chosen by the count, and the same count is substituted into the text.
        String text = getResources().getQuantityString(R.plurals.users_selected, selectedUsers, selectedUsers);
        return text;
    }

    public void setUserButton(int selectedUsers) {
        if (mUserButton != null) {
            mUserButton.setText(getUserButtonText(selectedUsers));
        }
    }
}
