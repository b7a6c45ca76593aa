/*
 * Wraps the data_grid_filter layout and exposes only its LinearLayout root, with no child lookups.
 * inflate builds the view and bind wraps it.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class DataGridFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DataGridFilterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataGridFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataGridFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attachment happens through addView when
    // requested.
    View root = inflater.inflate(R.layout.data_grid_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataGridFilterBinding bind(@NonNull View rootView) {
    // Guards against a null passed despite @NonNull and fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new DataGridFilterBinding((LinearLayout) rootView);
  }
}
