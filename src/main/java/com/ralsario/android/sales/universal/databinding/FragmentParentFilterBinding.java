/*
 * Binds the parent-filter screen: a LinearLayout root holding a RecyclerView field named
 * expandableListView and a toolbar. inflate builds fragment_parent_filter, optionally adds it to
 * the parent and calls bind. bind finds both children by ID and throws with the missing view's
 * name if either is absent. Instances exist only through bind, so both public fields are always
 * non-null.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentParentFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView expandableListView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentParentFilterBinding(@NonNull final LinearLayout rootView,
      @NonNull final RecyclerView expandableListView, @NonNull final Toolbar toolbar) {
    this.rootView = rootView;
    this.expandableListView = expandableListView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParentFilterBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParentFilterBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed only for layout params; a true attachToParent with a null parent fails
    // at addView.
    final View root = inflater.inflate(R.layout.fragment_parent_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParentFilterBinding bind(@NonNull final View rootView) {
    // Holds the current lookup's ID so the failure path can report which view was not found.
    int id;
    missingId: {
      // Although named like an expandable list, the view is looked up and cast as a RecyclerView.
      id = R.id.expandable_list_view;
      final RecyclerView expandableListView = rootView.findViewById(id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException.
      return new FragmentParentFilterBinding((LinearLayout) rootView, expandableListView, toolbar);
    }
    // Reached only by a break, with id set to the first missing view, list before toolbar.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
