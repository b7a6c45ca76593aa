/*
 * Wraps the form_name_label layout, whose root is a single TextView, so the binding's only view is
 * its root. inflate builds the view and bind wraps an existing one without any lookups.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FormNameLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private FormNameLabelBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormNameLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormNameLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; addView attaches the view when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.form_name_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormNameLabelBinding bind(@NonNull View rootView) {
    // Rejects a null passed despite @NonNull with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TextView.
    return new FormNameLabelBinding((TextView) rootView);
  }
}
