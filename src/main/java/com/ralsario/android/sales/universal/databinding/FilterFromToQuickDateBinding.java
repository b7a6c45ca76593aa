/*
 * Binds the filter_from_to_quick_date layout, a LinearLayout with three buttons: a from date, a to
 * date and a quick-date choice. inflate creates the view and passes it to bind. bind checks each
 * button by id in that order and throws with the first missing button's resource name. If all
 * three are found, it returns a binding that exposes the buttons as fields.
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

public final class FilterFromToQuickDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button filterDateFromButton;

  @NonNull
  public final Button filterDateToButton;

  @NonNull
  public final Button quickDateButton;

  private FilterFromToQuickDateBinding(@NonNull LinearLayout rootView,
      @NonNull Button filterDateFromButton, @NonNull Button filterDateToButton,
      @NonNull Button quickDateButton) {
    this.rootView = rootView;
    this.filterDateFromButton = filterDateFromButton;
    this.filterDateToButton = filterDateToButton;
    this.quickDateButton = quickDateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterFromToQuickDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterFromToQuickDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params, and addView below attaches the root when asked, so
    // attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.filter_from_to_quick_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFromToQuickDateBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // Leaving the block early skips the return, so the code after it runs only when a lookup
    // failed.
    missingId: {
      id = R.id.filterDateFromButton;
      Button filterDateFromButton = rootView.findViewById(id);
      if (filterDateFromButton == null) {
        break missingId;
      }

      id = R.id.filterDateToButton;
      Button filterDateToButton = rootView.findViewById(id);
      if (filterDateToButton == null) {
        break missingId;
      }

      id = R.id.quickDateButton;
      Button quickDateButton = rootView.findViewById(id);
      if (quickDateButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new FilterFromToQuickDateBinding((LinearLayout) rootView, filterDateFromButton,
          filterDateToButton, quickDateButton);
    }
    // Example: if quickDateButton is missing, both date buttons are found first and the message
    // names quickDateButton's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
