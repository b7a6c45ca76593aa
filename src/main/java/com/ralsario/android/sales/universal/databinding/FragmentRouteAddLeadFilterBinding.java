/*
 * Holds direct references to every view of the route add-lead filter screen, rooted at a
 * ScrollView. inflate inflates the layout and hands the root to bind. bind looks up each required
 * view by id and either builds the holder or throws when one is absent. Callers reach views
 * through the public final fields and the root through getRoot; no view is looked up again after
 * construction.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.LeadStatusGridPicker;

public final class FragmentRouteAddLeadFilterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final Button filterByButton;

  @NonNull
  public final Button fromDateButton;

  @NonNull
  public final LeadStatusGridPicker leadStatusPickerRouting;

  @NonNull
  public final Button quickDateButton;

  @NonNull
  public final Button statusesSelectionButton;

  @NonNull
  public final TextView textViewLabelFilterBy;

  @NonNull
  public final TextView textViewLabelFromDate;

  @NonNull
  public final TextView textViewLabelLeadStatuses;

  @NonNull
  public final TextView textViewLabelQuickDate;

  @NonNull
  public final TextView textViewLabelToDate;

  @NonNull
  public final Button toDateButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has checked that each view is non-null before
   * calling this.
   */
  private FragmentRouteAddLeadFilterBinding(@NonNull ScrollView rootView,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull View divider4, @NonNull Button filterByButton, @NonNull Button fromDateButton,
      @NonNull LeadStatusGridPicker leadStatusPickerRouting, @NonNull Button quickDateButton,
      @NonNull Button statusesSelectionButton, @NonNull TextView textViewLabelFilterBy,
      @NonNull TextView textViewLabelFromDate, @NonNull TextView textViewLabelLeadStatuses,
      @NonNull TextView textViewLabelQuickDate, @NonNull TextView textViewLabelToDate,
      @NonNull Button toDateButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.filterByButton = filterByButton;
    this.fromDateButton = fromDateButton;
    this.leadStatusPickerRouting = leadStatusPickerRouting;
    this.quickDateButton = quickDateButton;
    this.statusesSelectionButton = statusesSelectionButton;
    this.textViewLabelFilterBy = textViewLabelFilterBy;
    this.textViewLabelFromDate = textViewLabelFromDate;
    this.textViewLabelLeadStatuses = textViewLabelLeadStatuses;
    this.textViewLabelQuickDate = textViewLabelQuickDate;
    this.textViewLabelToDate = textViewLabelToDate;
    this.toDateButton = toDateButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteAddLeadFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteAddLeadFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // and the view is added by hand below. With attachToParent true and a null parent, the addView
    // call throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_route_add_lead_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the exception leaves the root
    // already attached to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRouteAddLeadFilterBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was not found.
    int id;
    // Each lookup breaks out of this labeled block on null, and only reaching the end builds the
    // binding. The first missing view in this order is the one reported: if divider_3 is absent,
    // divider_4 and every later id are never looked up.
    missingId: {
      id = R.id.divider_1;
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider_3;
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider_4;
      View divider4 = rootView.findViewById(id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.filter_by_button;
      Button filterByButton = rootView.findViewById(id);
      if (filterByButton == null) {
        break missingId;
      }

      id = R.id.from_date_button;
      Button fromDateButton = rootView.findViewById(id);
      if (fromDateButton == null) {
        break missingId;
      }

      id = R.id.lead_status_picker_routing;
      // findViewById returns the view cast to the declared type. A view with this id but of
      // another class fails with ClassCastException rather than taking the missing-id path.
      LeadStatusGridPicker leadStatusPickerRouting = rootView.findViewById(id);
      if (leadStatusPickerRouting == null) {
        break missingId;
      }

      id = R.id.quick_date_button;
      Button quickDateButton = rootView.findViewById(id);
      if (quickDateButton == null) {
        break missingId;
      }

      id = R.id.statuses_selection_button;
      Button statusesSelectionButton = rootView.findViewById(id);
      if (statusesSelectionButton == null) {
        break missingId;
      }

      id = R.id.text_view_label_filter_by;
      TextView textViewLabelFilterBy = rootView.findViewById(id);
      if (textViewLabelFilterBy == null) {
        break missingId;
      }

      id = R.id.text_view_label_from_date;
      TextView textViewLabelFromDate = rootView.findViewById(id);
      if (textViewLabelFromDate == null) {
        break missingId;
      }

      id = R.id.text_view_label_lead_statuses;
      TextView textViewLabelLeadStatuses = rootView.findViewById(id);
      if (textViewLabelLeadStatuses == null) {
        break missingId;
      }

      id = R.id.text_view_label_quick_date;
      TextView textViewLabelQuickDate = rootView.findViewById(id);
      if (textViewLabelQuickDate == null) {
        break missingId;
      }

      id = R.id.text_view_label_to_date;
      TextView textViewLabelToDate = rootView.findViewById(id);
      if (textViewLabelToDate == null) {
        break missingId;
      }

      id = R.id.to_date_button;
      Button toDateButton = rootView.findViewById(id);
      if (toDateButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so a layout whose root is a different class throws
      // ClassCastException here, after every child was found.
      return new FragmentRouteAddLeadFilterBinding((ScrollView) rootView, divider1, divider2,
          divider3, divider4, filterByButton, fromDateButton, leadStatusPickerRouting,
          quickDateButton, statusesSelectionButton, textViewLabelFilterBy, textViewLabelFromDate,
          textViewLabelLeadStatuses, textViewLabelQuickDate, textViewLabelToDate, toDateButton,
          toolbar);
    }
    // getResourceName turns the stored id into its resource name for the message. It throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
