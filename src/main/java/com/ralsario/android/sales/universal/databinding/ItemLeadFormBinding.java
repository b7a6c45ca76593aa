/*
 * Wraps the item_lead_form layout, a LinearLayout root holding a name TextView, a statusColor
 * ImageView and a statusState TextView. inflate creates the layout and always finishes in bind.
 * bind looks up each child by id and fails with the first missing view's resource name.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemLeadFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView statusColor;

  @NonNull
  public final TextView statusState;

  private ItemLeadFormBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull ImageView statusColor, @NonNull TextView statusState) {
    this.rootView = rootView;
    this.name = name;
    this.statusColor = statusColor;
    this.statusState = statusState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeadFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeadFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for inflation but is not attached here; addView below attaches only when
    // asked.
    View root = inflater.inflate(R.layout.item_lead_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeadFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The ids are checked in order: name, statusColor, statusState. For example, if statusColor is
    // absent, id still holds R.id.statusColor when the block exits.
    missingId: {
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.statusColor;
      ImageView statusColor = rootView.findViewById(id);
      if (statusColor == null) {
        break missingId;
      }

      id = R.id.statusState;
      TextView statusState = rootView.findViewById(id);
      if (statusState == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException even
      // when all three children exist.
      return new ItemLeadFormBinding((LinearLayout) rootView, name, statusColor, statusState);
    }
    // Turns the id into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
