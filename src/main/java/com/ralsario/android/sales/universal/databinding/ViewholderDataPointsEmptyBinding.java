/*
 * Wraps a layout with a single TextView child under a ConstraintLayout root into a typed binding.
 * Inflation runs through the three-argument inflate into bind, which finds the text view by id and
 * builds the binding, or throws NullPointerException naming the id when it is absent.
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

public final class ViewholderDataPointsEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyDataPointsMessage;

  private ViewholderDataPointsEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyDataPointsMessage) {
    this.rootView = rootView;
    this.emptyDataPointsMessage = emptyDataPointsMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderDataPointsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderDataPointsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_data_points_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderDataPointsEmptyBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.emptyDataPointsMessage;
      TextView emptyDataPointsMessage = rootView.findViewById(id);
      if (emptyDataPointsMessage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws; the message view is found
      // anywhere in the subtree below the root, not only among its direct children.
      return new ViewholderDataPointsEmptyBinding((ConstraintLayout) rootView,
          emptyDataPointsMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
