/*
 * Binds the tag-filter list screen: a ConstraintLayout root holding a RecyclerView and a toolbar.
 * The static inflate methods inflate fragment_news_tag_filter_item_list and pass the root to bind.
 * bind resolves both children by ID and constructs the binding only when both exist. The fields
 * are final and set once, so a binding keeps pointing at the tree it was bound to.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentNewsTagFilterItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView newTagFilterList;

  @NonNull
  public final Toolbar toolbar;

  private FragmentNewsTagFilterItemListBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final RecyclerView newTagFilterList, @NonNull final Toolbar toolbar) {
    this.rootView = rootView;
    this.newTagFilterList = newTagFilterList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsTagFilterItemListBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsTagFilterItemListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; a true attachToParent with
    // a null parent fails at addView.
    final View root = inflater.inflate(R.layout.fragment_news_tag_filter_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsTagFilterItemListBinding bind(@NonNull final View rootView) {
    // Holds the ID being looked up, so the exception below can name whichever view was missing.
    int id;
    missingId: {
      // The list is checked first, so when both views are absent the message names
      // new_tag_filter_list.
      id = R.id.new_tag_filter_list;
      final RecyclerView newTagFilterList = rootView.findViewById(id);
      if (newTagFilterList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentNewsTagFilterItemListBinding((ConstraintLayout) rootView, newTagFilterList,
          toolbar);
    }
    // Reached only through a break; the resource name makes the message readable instead of a raw
    // integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
