/*
 * Binds the view_shared_lead_filter layout, a LinearLayout root with one required Button exposed
 * as ownerButton. Both inflate overloads end in bind, which returns a binding only when the button
 * is found and otherwise throws naming its ID.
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

public final class ViewSharedLeadFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ownerButton;

  private ViewSharedLeadFilterBinding(@NonNull LinearLayout rootView,
      @NonNull Button ownerButton) {
    this.rootView = rootView;
    this.ownerButton = ownerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSharedLeadFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSharedLeadFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching goes through addView below, not the inflater, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_shared_lead_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSharedLeadFilterBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The field ownerButton is looked up under the snake_case ID owner_button; a view with that
      // ID that is not a Button throws ClassCastException at this assignment.
      Button ownerButton = rootView.findViewById(R.id.owner_button);
      if (ownerButton == null) {
        id = R.id.owner_button;
        break missingId;
      }
      return new ViewSharedLeadFilterBinding((LinearLayout) rootView, ownerButton);
    }
    // Only the break reaches here, so id is always R.id.owner_button at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
