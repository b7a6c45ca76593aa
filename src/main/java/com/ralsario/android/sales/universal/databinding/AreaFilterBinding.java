/*
 * Gives typed access to the area_filter layout, a LinearLayout root holding one button. inflate
 * builds it without attaching and adds it to the parent only when asked. bind requires the button
 * and casts the root.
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

public final class AreaFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button areaFilterUserButton;

  private AreaFilterBinding(@NonNull LinearLayout rootView,
      @NonNull Button areaFilterUserButton) {
    this.rootView = rootView;
    this.areaFilterUserButton = areaFilterUserButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AreaFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreaFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout params; the addView below then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.area_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreaFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The single required view; if it is absent, the exception names this id.
      id = R.id.area_filter_user_button;
      Button areaFilterUserButton = rootView.findViewById(id);
      if (areaFilterUserButton == null) {
        break missingId;
      }

      return new AreaFilterBinding((LinearLayout) rootView, areaFilterUserButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
