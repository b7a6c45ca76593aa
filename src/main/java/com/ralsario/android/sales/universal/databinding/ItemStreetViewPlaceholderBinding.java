/*
 * Gives typed handles to a placeholder row in a RelativeLayout: two images and a street text view.
 * inflate creates the row detached, attaches it when asked, then calls bind. bind checks
 * image_lead_status, image_open_lead_details_button and text_street in that order. It throws with
 * the resource name of the first one it cannot find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemStreetViewPlaceholderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageLeadStatus;

  @NonNull
  public final ImageView imageOpenLeadDetailsButton;

  @NonNull
  public final TextView textStreet;

  private ItemStreetViewPlaceholderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageLeadStatus, @NonNull ImageView imageOpenLeadDetailsButton,
      @NonNull TextView textStreet) {
    this.rootView = rootView;
    this.imageLeadStatus = imageLeadStatus;
    this.imageOpenLeadDetailsButton = imageOpenLeadDetailsButton;
    this.textStreet = textStreet;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStreetViewPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is built without container layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStreetViewPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params during inflation. The addView below attaches
    // the row and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_street_view_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStreetViewPlaceholderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names the view to report.
    int id;
    // Example: if only text_street is absent, both image lookups pass and the error names
    // text_street.
    missingId: {
      id = R.id.image_lead_status;
      ImageView imageLeadStatus = rootView.findViewById(id);
      if (imageLeadStatus == null) {
        break missingId;
      }

      id = R.id.image_open_lead_details_button;
      ImageView imageOpenLeadDetailsButton = rootView.findViewById(id);
      if (imageOpenLeadDetailsButton == null) {
        break missingId;
      }

      id = R.id.text_street;
      TextView textStreet = rootView.findViewById(id);
      if (textStreet == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a RelativeLayout, after all three
      // children have been found.
      return new ItemStreetViewPlaceholderBinding((RelativeLayout) rootView, imageLeadStatus,
          imageOpenLeadDetailsButton, textStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
