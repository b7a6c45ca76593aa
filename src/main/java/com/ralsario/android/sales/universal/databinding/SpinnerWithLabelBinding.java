/*
 * Binds the spinner_with_label layout, a FrameLayout root that holds a label TextView and a
 * Spinner. bind finds the label and the spinner by id and throws a NullPointerException naming the
 * first absent one. Every inflate path routes through bind, so all of them share that check.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class SpinnerWithLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView label;

  /**
   * Refers to the same FrameLayout as the root, exposed publicly while rootView stays private
   * behind getRoot.
   */
  @NonNull
  public final FrameLayout parentView;

  @NonNull
  public final Spinner spinner;

  private SpinnerWithLabelBinding(@NonNull FrameLayout rootView, @NonNull TextView label,
      @NonNull FrameLayout parentView, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.label = label;
    this.parentView = parentView;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerWithLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerWithLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_with_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerWithLabelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // Taken from the root itself rather than by id lookup, so it cannot be missing and does not
      // update id. A failure after this point therefore reports the spinner's id.
      FrameLayout parentView = (FrameLayout) rootView;

      id = R.id.spinner;
      Spinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      return new SpinnerWithLabelBinding((FrameLayout) rootView, label, parentView, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
