/*
 * Binds the item_lead_stack layout with no data variables, holding the root LinearLayout and four
 * child views found by id. inflate builds the tree and hands it to bind. bind looks up each
 * required view in turn. It either builds the binding or fails with the resource name of the first
 * id it could not find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemLeadStackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ImageButton leadDetailBtn;

  @NonNull
  public final ImageView leadStatusIcon;

  @NonNull
  public final TextView name;

  private ItemLeadStackBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull ImageButton leadDetailBtn, @NonNull ImageView leadStatusIcon,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.address = address;
    this.leadDetailBtn = leadDetailBtn;
    this.leadStatusIcon = leadStatusIcon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeadStackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeadStackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterward, so bind receives the inflated root
    // itself rather than the parent. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_lead_stack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeadStackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a view is absent the break leaves id naming
    // that view for the error message.
    missingId: {
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.leadDetailBtn;
      ImageButton leadDetailBtn = rootView.findViewById(id);
      if (leadDetailBtn == null) {
        break missingId;
      }

      id = R.id.leadStatusIcon;
      ImageView leadStatusIcon = rootView.findViewById(id);
      if (leadStatusIcon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ItemLeadStackBinding((LinearLayout) rootView, address, leadDetailBtn,
          leadStatusIcon, name);
    }
    // For example, if leadDetailBtn is absent, id still holds R.id.leadDetailBtn and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
