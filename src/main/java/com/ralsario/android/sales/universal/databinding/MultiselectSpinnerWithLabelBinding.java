/*
 * Wraps the multiselect_spinner_with_label layout, whose root is a FrameLayout holding a label and
 * a MultiSelectSpinner. The inflate methods create the layout and pass it to bind. bind looks up
 * the label and the spinner and throws with the resource name of the first one missing.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.features.forms.widgets.MultiSelectSpinner;

/**
 * A view containing a {@link TextView} providing a label and a {@link MultiSelectSpinner} for selecting values.
 */
public final class MultiselectSpinnerWithLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final FrameLayout parentView;

  @NonNull
  public final MultiSelectSpinner spinner;

  private MultiselectSpinnerWithLabelBinding(@NonNull FrameLayout rootView,
      @NonNull TextView label, @NonNull FrameLayout parentView,
      @NonNull MultiSelectSpinner spinner) {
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
  public static MultiselectSpinnerWithLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiselectSpinnerWithLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, then adds the view to the parent only when asked. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.multiselect_spinner_with_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiselectSpinnerWithLabelBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is reported by its resource name.
    int id;
    missingId: {
      TextView label = rootView.findViewById(R.id.label);
      if (label == null) {
        id = R.id.label;
        break missingId;
      }

      // parentView is the root itself, cast without a lookup. It therefore never triggers the
      // missing-view path, but a root of another type throws ClassCastException.
      FrameLayout parentView = (FrameLayout) rootView;

      MultiSelectSpinner spinner = rootView.findViewById(R.id.spinner);
      if (spinner == null) {
        id = R.id.spinner;
        break missingId;
      }
      // rootView and parentView refer to the same FrameLayout.
      return new MultiselectSpinnerWithLabelBinding((FrameLayout) rootView, label, parentView,
          spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
