/*
 * Wraps a divider layout whose root is its only view, so binding needs no child lookups. Both
 * inflate variants pass the new root straight to bind.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemNavDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemNavDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached and added to the parent only afterwards. Passing true for
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_nav_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavDividerBinding bind(@NonNull View rootView) {
    // With no children to find, the only check is on the root, and a null root gives a
    // NullPointerException whose message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemNavDividerBinding(rootView);
  }
}
