/*
 * Binds a layout whose root is a RecyclerView with no other tracked views, so the binding holds
 * only that root. inflate builds fragment_org_user_selection_recycler, optionally adds it to the
 * parent and passes it to bind. bind checks for null and casts.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentOrgUserSelectionRecyclerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private FragmentOrgUserSelectionRecyclerBinding(@NonNull final RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrgUserSelectionRecyclerBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrgUserSelectionRecyclerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params here; adding to it is left to the attachToParent
    // flag.
    final View root = inflater.inflate(R.layout.fragment_org_user_selection_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrgUserSelectionRecyclerBinding bind(@NonNull final View rootView) {
    // The explicit check gives a named exception even though the parameter is marked @NonNull,
    // since that annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the root to be a RecyclerView; any other type throws ClassCastException.
    return new FragmentOrgUserSelectionRecyclerBinding((RecyclerView) rootView);
  }
}
