/*
 * Binds the view_lead_filter_items layout, a LinearLayout root holding a date filter button, a
 * LeadStatusGridPicker and a select-all button. inflate builds the tree and hands it to bind,
 * which resolves the three children by ID. It constructs the binding only when all are found, and
 * otherwise throws with the first missing ID.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.LeadStatusGridPicker;

public final class ViewLeadFilterItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button filterDateByButton;

  @NonNull
  public final LeadStatusGridPicker leadStatusContainer;

  @NonNull
  public final Button selectAllStatusButton;

  private ViewLeadFilterItemsBinding(@NonNull LinearLayout rootView,
      @NonNull Button filterDateByButton, @NonNull LeadStatusGridPicker leadStatusContainer,
      @NonNull Button selectAllStatusButton) {
    this.rootView = rootView;
    this.filterDateByButton = filterDateByButton;
    this.leadStatusContainer = leadStatusContainer;
    this.selectAllStatusButton = selectAllStatusButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLeadFilterItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLeadFilterItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_lead_filter_items, parent, false);
    // The inflater only borrows parent for layout params; this addView does the attaching and
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLeadFilterItemsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      Button filterDateByButton = rootView.findViewById(R.id.filterDateByButton);
      if (filterDateByButton == null) {
        id = R.id.filterDateByButton;
        break missingId;
      }
      // Unlike its neighbours, this view's ID is snake_case, lead_status_container, while the
      // field is leadStatusContainer; the assignment also casts, so a view with this ID of another
      // class throws ClassCastException.
      LeadStatusGridPicker leadStatusContainer = rootView.findViewById(R.id.lead_status_container);
      if (leadStatusContainer == null) {
        id = R.id.lead_status_container;
        break missingId;
      }
      // If only selectAllStatusButton is missing, both earlier lookups succeed, id becomes
      // R.id.selectAllStatusButton, and the exception names it.
      Button selectAllStatusButton = rootView.findViewById(R.id.selectAllStatusButton);
      if (selectAllStatusButton == null) {
        id = R.id.selectAllStatusButton;
        break missingId;
      }
      return new ViewLeadFilterItemsBinding((LinearLayout) rootView, filterDateByButton,
          leadStatusContainer, selectAllStatusButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
