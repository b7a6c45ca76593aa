/*
 * Wraps the address_location_search layout, whose root is a FrameLayout, and exposes its progress
 * bar and search image button. Both inflate forms produce a detached view first and attach it only
 * on request. bind then looks up the two children and casts the root.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class AddressLocationSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar currentLocationProgbar;

  @NonNull
  public final ImageButton locationSearchButton;

  private AddressLocationSearchBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar currentLocationProgbar,
      @NonNull ImageButton locationSearchButton) {
    this.rootView = rootView;
    this.currentLocationProgbar = currentLocationProgbar;
    this.locationSearchButton = locationSearchButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressLocationSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the caller must add getRoot to a view
    // tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressLocationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when parent is given, so parent only supplies layout
    // parameters and attaching is done below; attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.address_location_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressLocationSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.currentLocationProgbar;
      ProgressBar currentLocationProgbar = rootView.findViewById(id);
      if (currentLocationProgbar == null) {
        break missingId;
      }

      id = R.id.locationSearchButton;
      ImageButton locationSearchButton = rootView.findViewById(id);
      if (locationSearchButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a FrameLayout.
      return new AddressLocationSearchBinding((FrameLayout) rootView, currentLocationProgbar,
          locationSearchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
