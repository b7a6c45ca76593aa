/*
 * View binding for lead_card_icons: four Buttons (btnCall, btnEmail, btnNavigate, btnText) under a
 * ConstraintLayout root. inflate builds the tree and passes it to bind. bind resolves the buttons
 * by ID in that order and also exposes the root as leadCardActionLayout. A missing button ends
 * binding with an exception naming its ID.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class LeadCardIconsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnEmail;

  @NonNull
  public final Button btnNavigate;

  @NonNull
  public final Button btnText;

  /**
   * Refers to the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout leadCardActionLayout;

  private LeadCardIconsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCall,
      @NonNull Button btnEmail, @NonNull Button btnNavigate, @NonNull Button btnText,
      @NonNull ConstraintLayout leadCardActionLayout) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnEmail = btnEmail;
    this.btnNavigate = btnNavigate;
    this.btnText = btnText;
    this.leadCardActionLayout = leadCardActionLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeadCardIconsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false), which creates the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeadCardIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets its layout params apply while still returning
    // the layout root.
    View root = inflater.inflate(R.layout.lead_card_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeadCardIconsBinding bind(@NonNull View rootView) {
    // id holds the ID of the view being looked up, reported if it is missing.
    int id;
    // If btnCall and btnText were both missing, id would still hold btnCall's ID when the block
    // breaks, so only that one is reported.
    missingId: {
      id = R.id.btnCall;
      Button btnCall = rootView.findViewById(id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      Button btnEmail = rootView.findViewById(id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnNavigate;
      Button btnNavigate = rootView.findViewById(id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.btnText;
      Button btnText = rootView.findViewById(id);
      if (btnText == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it needs no null check.
      ConstraintLayout leadCardActionLayout = (ConstraintLayout) rootView;

      // Fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new LeadCardIconsBinding((ConstraintLayout) rootView, btnCall, btnEmail, btnNavigate,
          btnText, leadCardActionLayout);
    }
    // Resolves the numeric ID to its resource name for the message; getResourceName itself throws
    // if the ID matches no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
