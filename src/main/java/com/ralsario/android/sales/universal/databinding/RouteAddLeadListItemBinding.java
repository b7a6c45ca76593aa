/*
 * Holds the views of a route_add_lead_list_item row: a selection checkbox, a status image, a name
 * text, an address text and a divider, under a ConstraintLayout root. inflate builds the layout
 * and calls bind. bind resolves the five children in order and returns the binding only if all
 * exist; otherwise it throws with the resource name of the first missing one.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

/**
 * All view references are final and come from one bind call, so they stay tied to the single row
 * view they were found in.
 */
public final class RouteAddLeadListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The binding only exposes the checkbox. It does not set any listener on it.
   */
  @NonNull
  public final CheckBox checkboxSelect;

  @NonNull
  public final ImageView imageLeadStatus;

  @NonNull
  public final TextView textNameNBusiness;

  @NonNull
  public final TextView textStartAddress;

  @NonNull
  public final View viewDivider;

  private RouteAddLeadListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxSelect, @NonNull ImageView imageLeadStatus,
      @NonNull TextView textNameNBusiness, @NonNull TextView textStartAddress,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.checkboxSelect = checkboxSelect;
    this.imageLeadStatus = imageLeadStatus;
    this.textNameNBusiness = textNameNBusiness;
    this.textStartAddress = textStartAddress;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteAddLeadListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent, so no layout params from a container are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteAddLeadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, with attaching done manually afterward. When the parent
    // is a list container that adds children itself, callers would pass false.
    View root = inflater.inflate(R.layout.route_add_lead_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteAddLeadListItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks to the error path with id set. For example, if text_start_address is
    // missing, the three earlier lookups succeed and the message names that id.
    missingId: {
      CheckBox checkboxSelect = rootView.findViewById(R.id.checkbox_select);
      if (checkboxSelect == null) {
        id = R.id.checkbox_select;
        break missingId;
      }
      ImageView imageLeadStatus = rootView.findViewById(R.id.image_lead_status);
      if (imageLeadStatus == null) {
        id = R.id.image_lead_status;
        break missingId;
      }
      TextView textNameNBusiness = rootView.findViewById(R.id.text_name_n_business);
      if (textNameNBusiness == null) {
        id = R.id.text_name_n_business;
        break missingId;
      }
      TextView textStartAddress = rootView.findViewById(R.id.text_start_address);
      if (textStartAddress == null) {
        id = R.id.text_start_address;
        break missingId;
      }
      View viewDivider = rootView.findViewById(R.id.view_divider);
      if (viewDivider == null) {
        id = R.id.view_divider;
        break missingId;
      }
      // Casting the root assumes it is a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new RouteAddLeadListItemBinding((ConstraintLayout) rootView, checkboxSelect,
          imageLeadStatus, textNameNBusiness, textStartAddress, viewDivider);
    }
    // id is always assigned before any break, so it is defined when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
