/*
 * Wraps the button_with_label layout, whose root is a FrameLayout, and exposes its buttonDateTime
 * Button and label TextView. inflate builds the view tree and passes it to bind, which finds both
 * children by id and throws as soon as one is missing.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

/**
 * A view binding for use with a reusable UI block.
 * This block has a button and a label.
 */
public final class ButtonWithLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonDateTime;

  @NonNull
  public final TextView label;

  /**
   * The parent view that holds the entire block of UI elements.
   */
  @NonNull
  public final FrameLayout parentView;

  private ButtonWithLabelBinding(@NonNull FrameLayout rootView, @NonNull Button buttonDateTime,
      @NonNull TextView label, @NonNull FrameLayout parentView) {
    this.rootView = rootView;
    this.buttonDateTime = buttonDateTime;
    this.label = label;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonWithLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonWithLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use the parent's layout params, and the
    // add below is done only when asked. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.button_with_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonWithLabelBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break from this block reports the view that was not
    // found.
    missingId: {
      id = R.id.button_date_time;
      Button buttonDateTime = rootView.findViewById(R.id.button_date_time);
      if (buttonDateTime == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(R.id.label);
      if (label == null) {
        break missingId;
      }

      // parentView is the root cast to FrameLayout, the same object that getRoot() returns. A root
      // of another type throws ClassCastException here.
      FrameLayout parentView = (FrameLayout) rootView;

      return new ButtonWithLabelBinding((FrameLayout) rootView, buttonDateTime, label, parentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Builds the error from the resource name of the missing id; for example, an absent button is
    // reported under the name of R.id.button_date_time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
