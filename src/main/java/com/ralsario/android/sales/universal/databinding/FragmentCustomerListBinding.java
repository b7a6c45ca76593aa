/*
 * Binds the fragment_customer_list layout, whose root is a RelativeLayout, to a RecyclerView field
 * and a FrameLayout field. Both inflate overloads route through bind. bind resolves the two
 * children in a fixed order and throws on the first one it cannot find, so construction through
 * the private constructor only happens once every view exists.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentCustomerListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView customerListCard;

  @NonNull
  public final FrameLayout customerSortContainer;

  private FragmentCustomerListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView customerListCard, @NonNull FrameLayout customerSortContainer) {
    this.rootView = rootView;
    this.customerListCard = customerListCard;
    this.customerSortContainer = customerSortContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, not for attaching, so the inflated view is
    // the layout root that bind and the cast below expect.
    View root = inflater.inflate(R.layout.fragment_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out leaves the id that failed; if
    // customerListCard is absent, the error names it and the second lookup never runs.
    missingId: {
      id = R.id.customerListCard;
      RecyclerView customerListCard = rootView.findViewById(id);
      if (customerListCard == null) {
        break missingId;
      }

      id = R.id.customer_sort_container;
      FrameLayout customerSortContainer = rootView.findViewById(id);
      if (customerSortContainer == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if the layout's top element
      // changes type.
      return new FragmentCustomerListBinding((RelativeLayout) rootView, customerListCard,
          customerSortContainer);
    }
    // getResourceName gives the full package:id/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
