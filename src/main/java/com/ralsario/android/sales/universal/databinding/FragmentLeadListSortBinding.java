/*
 * Gives typed access to the layout R.layout.fragment_lead_list_sort: a LinearLayout root holding
 * one sort FloatingActionButton. Both inflate overloads end in bind, which does the only
 * findViewById and throws at once if the button is absent.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsario.android.sales.universal.R;

public final class FragmentLeadListSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabSort;

  private FragmentLeadListSortBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabSort) {
    this.rootView = rootView;
    this.fabSort = fabSort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeadListSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadListSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters;
    // attaching happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lead_list_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeadListSortBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup returns null, the labeled break skips the return, and id still holds the
    // missing view's ID for the error message.
    missingId: {
      id = R.id.fab_sort;
      FloatingActionButton fabSort = rootView.findViewById(id);
      if (fabSort == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root; any other view type fails this cast.
      return new FragmentLeadListSortBinding((LinearLayout) rootView, fabSort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
