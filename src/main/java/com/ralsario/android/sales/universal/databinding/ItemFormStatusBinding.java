/*
 * Binds one row of item_form_status: an ImageView and three TextViews under a LinearLayout root.
 * The inflate overloads inflate the row detached, optionally add it to parent, and end in bind.
 * bind looks up the four views by id in a fixed order and throws on the first that is absent.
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

/**
 * View binding for item_form_status, one row of a form's status history.
 */
public final class ItemFormStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView statusColor;

  @NonNull
  public final TextView statusCreated;

  @NonNull
  public final TextView statusDescription;

  @NonNull
  public final TextView statusEvent;

  private ItemFormStatusBinding(@NonNull LinearLayout rootView, @NonNull ImageView statusColor,
      @NonNull TextView statusCreated, @NonNull TextView statusDescription,
      @NonNull TextView statusEvent) {
    this.rootView = rootView;
    this.statusColor = statusColor;
    this.statusCreated = statusCreated;
    this.statusDescription = statusDescription;
    this.statusEvent = statusEvent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout parameters while bind still
    // receives the row itself. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_form_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves the failed id for the message below.
    // A missing statusDescription, for example, stops after statusCreated and reports
    // statusDescription.
    missingId: {
      id = R.id.statusColor;
      ImageView statusColor = rootView.findViewById(id);
      if (statusColor == null) {
        break missingId;
      }

      id = R.id.statusCreated;
      TextView statusCreated = rootView.findViewById(id);
      if (statusCreated == null) {
        break missingId;
      }

      id = R.id.statusDescription;
      TextView statusDescription = rootView.findViewById(id);
      if (statusDescription == null) {
        break missingId;
      }

      id = R.id.statusEvent;
      TextView statusEvent = rootView.findViewById(id);
      if (statusEvent == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new ItemFormStatusBinding((LinearLayout) rootView, statusColor, statusCreated,
          statusDescription, statusEvent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
