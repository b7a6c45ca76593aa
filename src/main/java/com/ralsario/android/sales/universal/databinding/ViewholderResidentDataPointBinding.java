/*
 * Binds a layout with one TextView child under a ConstraintLayout root. Callers either inflate the
 * layout resource, optionally sized by and attached to a parent, or pass an already inflated root
 * to bind; both routes end in the same id lookup, which succeeds only when the text view is
 * present.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ViewholderResidentDataPointBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView residentDataPointText;

  private ViewholderResidentDataPointBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView residentDataPointText) {
    this.rootView = rootView;
    this.residentDataPointText = residentDataPointText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderResidentDataPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderResidentDataPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_resident_data_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderResidentDataPointBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.residentDataPointText;
      TextView residentDataPointText = rootView.findViewById(id);
      // A null here means the id is absent from this tree; control jumps past the return so the
      // resource name of residentDataPointText is reported.
      if (residentDataPointText == null) {
        break missingId;
      }

      return new ViewholderResidentDataPointBinding((ConstraintLayout) rootView,
          residentDataPointText);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
