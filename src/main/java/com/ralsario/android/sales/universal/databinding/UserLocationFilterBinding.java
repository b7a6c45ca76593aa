/*
 * Binds the user_location_filter layout, whose root must be a LinearLayout, and exposes its single
 * required button as a public final field. Both inflate overloads end in bind, which looks the
 * button up by ID and either returns a complete binding or throws, so callers can use
 * userLocationFilterUserButton without null checks.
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

public final class UserLocationFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button userLocationFilterUserButton;

  private UserLocationFilterBinding(@NonNull LinearLayout rootView,
      @NonNull Button userLocationFilterUserButton) {
    this.rootView = rootView;
    this.userLocationFilterUserButton = userLocationFilterUserButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserLocationFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserLocationFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root the parent's layout params;
    // attaching happens separately below, so attachToParent true with a null parent fails with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.user_location_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLocationFilterBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      Button userLocationFilterUserButton = rootView.findViewById(R.id.user_location_filter_user_button);
      if (userLocationFilterUserButton == null) {
        id = R.id.user_location_filter_user_button;
        break missingId;
      }
      // The cast requires a LinearLayout root; any other root type throws ClassCastException here.
      return new UserLocationFilterBinding((LinearLayout) rootView, userLocationFilterUserButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
