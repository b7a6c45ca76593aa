/*
 * Binds the view_map_overlay_filter layout, which has no child views to expose, so the binding
 * carries only its LinearLayout root.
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

public final class ViewMapOverlayFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewMapOverlayFilterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMapOverlayFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMapOverlayFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; the explicit addView below requires it to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_map_overlay_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMapOverlayFilterBinding bind(@NonNull View rootView) {
    // The only checks in bind are this null test and the cast below; a root that is not a
    // LinearLayout throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewMapOverlayFilterBinding((LinearLayout) rootView);
  }
}
