/*
 * Wraps the inflated my-stats layout, whose root FlexboxLayout serves as both the binding root and
 * statContainer, so the two fields always refer to the same view. Both inflate overloads build the
 * view tree and pass it to bind. bind looks up no children: it only checks for null and casts the
 * root.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsario.android.sales.universal.R;

public final class FragmentMyStatsBinding implements ViewBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final FlexboxLayout statContainer;

  private FragmentMyStatsBinding(@NonNull final FlexboxLayout rootView,
      @NonNull final FlexboxLayout statContainer) {
    this.rootView = rootView;
    this.statContainer = statContainer;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyStatsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyStatsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params while attachment is
    // left to the flag below; passing true with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.fragment_my_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyStatsBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the stat container.
    final FlexboxLayout statContainer = (FlexboxLayout) rootView;

    return new FragmentMyStatsBinding((FlexboxLayout) rootView, statContainer);
  }
}
