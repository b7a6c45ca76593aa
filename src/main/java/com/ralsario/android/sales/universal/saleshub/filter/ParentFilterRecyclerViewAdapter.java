/*
 * Drives the filter panel's RecyclerView as one flat list of rows, where each filter's title row
 * can be followed by a single expanded editor row. Five parallel lists hold each row's type,
 * title, switch state, arrow direction and Filter. The adapter shares these lists with its caller
 * by reference, so every insert or removal must touch all five at the same index or positions fall
 * out of step. Tapping a title opens its editor below it and closes any other open editor. The
 * title's switch turns its Filter on or off, saves it, and closes its editor when switched off.
 */
package com.ralsario.android.sales.universal.saleshub.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter;
import com.ralsario.android.util.TrackerUtilsKt;
import com.ralsario.android.widget.AreaFilterView;
import com.ralsario.android.widget.CustomerFilterView;
import com.ralsario.android.widget.DataGridAiFilterView;
import com.ralsario.android.widget.MapOverlayFilterView;
import com.ralsario.android.widget.OwnedLeadFilterView;
import com.ralsario.android.widget.SharedLeadFilterView;
import com.ralsario.android.widget.UserLocationFilterView;

import java.util.ArrayList;

public class ParentFilterRecyclerViewAdapter extends RecyclerView.Adapter<ParentFilterRecyclerViewAdapter.ViewHolder> {
    private ArrayList<String> groupViewTitles;
    /**
     * Row type per position. It starts as all TITLE and gains one editor type while a title is
     * expanded. getItemCount and getItemViewType both read this list, so it defines the row count.
     */
    private ArrayList<VIEW_TYPE> viewTypes;
    private ArrayList<Boolean> switchSettings;
    private ArrayList<Boolean> arrowFacesRight;
    /**
     * Filter per row. Editor rows hold null here, so only title positions may be dereferenced.
     */
    private ArrayList<Filter> mFilters;
    private ParentFilterFragment fragment;

    /**
     * Index of the editor row that is currently expanded, or -1 when none is open. At most one
     * editor is open at a time, because opening a new one first removes the row stored here.
     */
    private int previouslyOpenedView = -1;
    /**
     * Placeholder title stored for editor rows so that groupViewTitles stays the same length as
     * the other lists.
     */
    private static final String BLANK = "BLANK";

    /**
     * Row kinds. getItemViewType hands the int value to RecyclerView and onCreateViewHolder maps
     * it back, so the values must stay distinct.
     */
    public enum VIEW_TYPE {
        TITLE(0),
        OWNED_FILTER(1),
        SHARED_FILTER(2),
        CUSTOMER_FILTER(3),
        AREA_FILTER(4),
        USER_LOCATION_FILTER(5),
        MAP_OVERLAY_FILTER(6),
        DATA_GRID_FILTER(7);

        private final int value;

        VIEW_TYPE(final int newValue) { value = newValue; }

        public int getValue() { return value; }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Keeps the given lists without copying them, so later expand and collapse edits also change
     * the caller's lists. They must be as long as groupViewTitles, since the initial row count
     * comes from it. The recyclerView argument is not stored.
     */
    ParentFilterRecyclerViewAdapter(ArrayList<String> groupViewTitles, ArrayList<Boolean> switchSettings, ArrayList<Filter> mFilters, ParentFilterFragment fragment, RecyclerView recyclerView) {
        this.switchSettings = switchSettings;
        this.groupViewTitles = groupViewTitles;
        this.mFilters = mFilters;
        this.fragment = fragment;


        this.viewTypes = new ArrayList<>();
        this.arrowFacesRight = new ArrayList<>();

        // Every row starts as a collapsed title with its arrow pointing right.
        for (int i = 0; i < groupViewTitles.size(); i++) {
            viewTypes.add(VIEW_TYPE.TITLE);
            arrowFacesRight.add(true);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Editor rows span the list width and size their height to their content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (viewType == VIEW_TYPE.TITLE.getValue()) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_group_view,
                    parent, false);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(view);
        } else if (viewType == VIEW_TYPE.OWNED_FILTER.getValue()) {
            OwnedLeadFilterView ownedLeadFilterView = new OwnedLeadFilterView(parent, fragment);
            // Owned and shared lead editors are registered with the fragment for its events, while
            // the area and user location editors below are passed to it through setters instead.
            fragment.registerViewForEvents(ownedLeadFilterView);
            ownedLeadFilterView.setLayoutParams(layoutParams);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(ownedLeadFilterView);
        } else if (viewType == VIEW_TYPE.SHARED_FILTER.getValue()) {
            SharedLeadFilterView sharedLeadFilterView = new SharedLeadFilterView(parent, fragment);
            fragment.registerViewForEvents(sharedLeadFilterView);
            sharedLeadFilterView.setLayoutParams(layoutParams);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(sharedLeadFilterView);
        } else if (viewType == VIEW_TYPE.CUSTOMER_FILTER.getValue()){
            CustomerFilterView customerFilterView = new CustomerFilterView(parent);
            customerFilterView.setLayoutParams(layoutParams);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(customerFilterView);
        } else if (viewType == VIEW_TYPE.AREA_FILTER.getValue()) {
            AreaFilterView areaFilterView = new AreaFilterView(parent);
            fragment.setAreaLocationFilterView(areaFilterView);
            areaFilterView.setLayoutParams(layoutParams);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(areaFilterView);
        } else if (viewType == VIEW_TYPE.USER_LOCATION_FILTER.getValue()) {
            UserLocationFilterView userLocationFilterView = new UserLocationFilterView(parent);
            fragment.setUserLocationFilterView(userLocationFilterView);
            userLocationFilterView.setLayoutParams(layoutParams);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(userLocationFilterView);
        } else if (viewType == VIEW_TYPE.MAP_OVERLAY_FILTER.getValue()) {
            MapOverlayFilterView mapOverlayFilterView = new MapOverlayFilterView(parent);
            mapOverlayFilterView.setLayoutParams(layoutParams);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(mapOverlayFilterView);
        } else if (viewType == VIEW_TYPE.DATA_GRID_FILTER.getValue()) {
            DataGridAiFilterView dataGridAiFilterView = new DataGridAiFilterView(parent);
            dataGridAiFilterView.setLayoutParams(layoutParams);
            return new ParentFilterRecyclerViewAdapter.ViewHolder(dataGridAiFilterView);
        }
        // Reached only for an int that matches no VIEW_TYPE value.
        throw new IllegalStateException("Unknown viewType " + viewType);
    }

    private boolean isDataGridItem(int position, final Context context) {
        // Compares the row's displayed title with the datagrid string resource, so a row counts as
        // the data grid by its text alone.
        return groupViewTitles.get(position).equals(context.getString(R.string.datagrid));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only title rows are bound here; editor rows get all their setup in onCreateViewHolder.
        if (viewTypes.get(position) == VIEW_TYPE.TITLE) {
            final View view = holder.getView();

            view.setOnClickListener(v -> {
                // Reads the live position, because rows inserted or removed since binding would
                // make the bound position stale.
                int position1 = holder.getAdapterPosition();
                // DataGrid will not show drill down views, it acts as a hidden filter
                if (isDataGridItem(position1, view.getContext())) {
                    return;
                }

                // An editor row directly below this title means it is expanded, so the tap
                // collapses it and points the title's arrow right again.
                if (position1 + 1 < viewTypes.size() && viewTypes.get(position1 + 1) != VIEW_TYPE.TITLE) { // also check at the position to make sure it isn't a Title view
                    int previousPosition = position1 + 1;
                    this.previouslyOpenedView = -1;
                    viewTypes.remove(previousPosition);
                    groupViewTitles.remove(previousPosition);
                    switchSettings.remove(previousPosition);
                    arrowFacesRight.remove(previousPosition);
                    mFilters.remove(previousPosition);

                    notifyItemRemoved(previousPosition);
                    // Rebinds the rows from the removed index onward so they pick up their shifted
                    // data.
                    notifyItemRangeChanged(previousPosition, viewTypes.size());

                    arrowFacesRight.set(position1, true);
                    notifyItemChanged(position1);
                } else {
                    SwitchCompat switchCompat = view.findViewById(R.id.filter_switch);
                    // Checking the switch fires its listener, which records the state, turns the
                    // Filter on and saves it before the editor opens.
                    switchCompat.setChecked(true); // If the arrow is clicked then the filter becomes on

                    if (this.previouslyOpenedView != -1) {

                        // Removing the open editor shifts every later row up by one, so a tapped
                        // title below it moves as well. Example: titles A, B, C with A's editor
                        // open are rows A, editor, B, C. Tapping C at 3 makes position1 2, and C's
                        // new editor lands at 3.
                        if (position1 > this.previouslyOpenedView){
                            position1--;
                        }

                        viewTypes.remove(this.previouslyOpenedView);
                        groupViewTitles.remove(this.previouslyOpenedView);
                        switchSettings.remove(this.previouslyOpenedView);
                        arrowFacesRight.remove(this.previouslyOpenedView);
                        mFilters.remove(this.previouslyOpenedView);

                        // The open editor always sits directly below its title, so that title is
                        // one index earlier and gets its arrow reset.
                        int previousPosition = this.previouslyOpenedView - 1;
                        arrowFacesRight.set(previousPosition, true);

                        notifyItemRemoved(this.previouslyOpenedView);
                        notifyItemRangeChanged(previousPosition, viewTypes.size());
                    }

                    int nextPosition = position1 + 1;
                    this.previouslyOpenedView = nextPosition;

                    arrowFacesRight.set(position1, false);

                    notifyItemChanged(position1);

                    String ownLeadsFilterNameTitle = holder.getView().getContext().getString(R.string.filter_own_leads_title);
                    String sharedLeadsFilterTitle = holder.getView().getContext().getString(R.string.filter_shared_leads_title);
                    String customersFilterTitle = holder.getView().getContext().getString(R.string.filter_customers_title);
                    String areaFilterTitle = holder.getView().getContext().getString(R.string.filter_area_title);
                    String userLocationFilterTitle = holder.getView().getContext().getString(R.string.filter_user_locations_title);
                    String dataGridFilterTitle = holder.getView().getContext().getString(R.string.filter_data_grid_title);
                    String mapOverlayFilterTitle = holder.getView().getContext().getString(R.string.filter_map_overlays_title);

                    // Iterates over a copy because groupViewTitles gains an entry inside the loop,
                    // which would break iteration over the list itself.
                    ArrayList<String> duplicateViewTitlesList = new ArrayList<>(groupViewTitles);

                    for (String titleSelected : duplicateViewTitlesList) {
                        TextView titleView = holder.getView().findViewById(R.id.title);

                        // Only a title equal to the tapped row's text adds an editor, and that
                        // text selects the editor type. Any title that matches none of the named
                        // strings gets the map overlay editor.
                        if (titleView.getText().equals(titleSelected)) {
                            if (TextUtils.equals(titleSelected, ownLeadsFilterNameTitle)) {
                                viewTypes.add(nextPosition, VIEW_TYPE.OWNED_FILTER);
                            } else if (TextUtils.equals(titleSelected, sharedLeadsFilterTitle)) {
                                viewTypes.add(nextPosition, VIEW_TYPE.SHARED_FILTER);
                            } else if (TextUtils.equals(titleSelected, dataGridFilterTitle)) {
                                viewTypes.add(nextPosition, VIEW_TYPE.DATA_GRID_FILTER);
                            } else if (TextUtils.equals(titleSelected, customersFilterTitle)) {
                                viewTypes.add(nextPosition, VIEW_TYPE.CUSTOMER_FILTER);
                            } else if (TextUtils.equals(titleSelected, areaFilterTitle)) {
                                viewTypes.add(nextPosition, VIEW_TYPE.AREA_FILTER);
                            } else if (TextUtils.equals(titleSelected, userLocationFilterTitle)) {
                                viewTypes.add(nextPosition, VIEW_TYPE.USER_LOCATION_FILTER);
                            } else {
                                viewTypes.add(nextPosition, VIEW_TYPE.MAP_OVERLAY_FILTER);
                            }

                            // The new editor row gets placeholder values in every parallel list at
                            // the same index.
                            groupViewTitles.add(nextPosition, BLANK);
                            switchSettings.add(nextPosition, false);
                            arrowFacesRight.add(nextPosition, false);
                            mFilters.add(nextPosition, null);

                            notifyItemInserted(nextPosition);
                            notifyItemRangeChanged(nextPosition, viewTypes.size());
                        }
                    }
                }
            });

            TextView title = view.findViewById(R.id.title);
            title.setText(groupViewTitles.get(position));

            final SwitchCompat filterSwitch = view.findViewById(R.id.filter_switch);
            // Removes the old listener first, so restoring the saved state on a recycled view does
            // not fire it and save that state as a change.
            filterSwitch.setOnCheckedChangeListener(null);
            filterSwitch.setChecked(switchSettings.get(position));
            filterSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                TrackerUtilsKt.trackAction("parentFilterRecyclerViewAdapterFilterSwitchToggle",
                        TrackerUtilsKt.valuesOf("checked", isChecked));

                int position12 = holder.getAdapterPosition();
                // Switching off also closes this title's editor if it is open below it.
                if (!isChecked) {
                    int nextPosition = position12 + 1;
                    if (nextPosition < viewTypes.size() && viewTypes.get(nextPosition) != VIEW_TYPE.TITLE) {
                        previouslyOpenedView = -1;
                        viewTypes.remove(nextPosition);
                        groupViewTitles.remove(nextPosition);
                        switchSettings.remove(nextPosition);
                        arrowFacesRight.remove(nextPosition);
                        mFilters.remove(nextPosition);

                        arrowFacesRight.set(nextPosition - 1, true);

                        notifyItemRemoved(nextPosition);
                        notifyItemRangeChanged(nextPosition - 1, viewTypes.size());
                    }
                }
                // This listener runs for user toggles and also for the setChecked call in the
                // title click handler, so opening an editor also saves the Filter as on.
                switchSettings.set(position12, isChecked);
                mFilters.get(position12).turnFilterOnOrOff(isChecked);
                mFilters.get(position12).saveChangesAndPostFilterChangedEvent();
            });

            final ImageView arrowImageView = view.findViewById(R.id.drill_down_arrow);
            if (isDataGridItem(position, view.getContext())) {
                // hide the right arrow for the data grid so it does not expand when clicked. The data grid acts as a filter
                arrowImageView.setVisibility(View.INVISIBLE);
            } else {
                arrowImageView.setVisibility(View.VISIBLE);
                // Right means collapsed and down means expanded, matching the flags set when rows
                // open and close.
                if (arrowFacesRight.get(position)) {
                    arrowImageView.setBackgroundResource(R.drawable.baseline_keyboard_arrow_right_24);
                } else {
                    arrowImageView.setBackgroundResource(R.drawable.baseline_keyboard_arrow_down_24);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Gives RecyclerView the enum's int value, which onCreateViewHolder turns back into a
        // view.
        return viewTypes.get(position).getValue();
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }
}
