/*
 * Binds the customer_lead_info_window layout, a GridLayout with four icon-and-count pairs for
 * census blocks, customers, leads and user locations, to typed fields. Both inflate overloads end
 * in bind. bind looks up each child by id and builds the binding only when all eight views are
 * present. Otherwise it throws with the missing view's resource name. Callers reach the children
 * through the public final fields and reach the GridLayout through getRoot.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

/**
 * Holds references only and never changes the views, so setting counts or icons is left to whoever
 * owns the binding.
 */
public final class CustomerLeadInfoWindowBinding implements ViewBinding {
  @NonNull
  private final GridLayout rootView;

  @NonNull
  public final TextView censusBlocksCountTitle;

  @NonNull
  public final ImageView censusBlocksImageView;

  @NonNull
  public final TextView customerCountTitle;

  @NonNull
  public final ImageView customerImageView;

  @NonNull
  public final TextView leadCountTitle;

  @NonNull
  public final ImageView leadImageView;

  @NonNull
  public final TextView userLocationCountTitle;

  @NonNull
  public final ImageView userLocationImageView;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument is
   * non-null and lives under rootView.
   */
  private CustomerLeadInfoWindowBinding(@NonNull GridLayout rootView,
      @NonNull TextView censusBlocksCountTitle, @NonNull ImageView censusBlocksImageView,
      @NonNull TextView customerCountTitle, @NonNull ImageView customerImageView,
      @NonNull TextView leadCountTitle, @NonNull ImageView leadImageView,
      @NonNull TextView userLocationCountTitle, @NonNull ImageView userLocationImageView) {
    this.rootView = rootView;
    this.censusBlocksCountTitle = censusBlocksCountTitle;
    this.censusBlocksImageView = censusBlocksImageView;
    this.customerCountTitle = customerCountTitle;
    this.customerImageView = customerImageView;
    this.leadCountTitle = leadCountTitle;
    this.leadImageView = leadImageView;
    this.userLocationCountTitle = userLocationCountTitle;
    this.userLocationImageView = userLocationImageView;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerLeadInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerLeadInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attachment
    // is left false here. The view is attached below by addView, so passing attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.customer_lead_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerLeadInfoWindowBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // The labeled block lets each failed lookup jump past the constructor to the shared error
    // code. When it does, id holds the id of the lookup that failed.
    missingId: {
      id = R.id.censusBlocksCountTitle;
      TextView censusBlocksCountTitle = rootView.findViewById(id);
      if (censusBlocksCountTitle == null) {
        break missingId;
      }

      id = R.id.censusBlocksImageView;
      ImageView censusBlocksImageView = rootView.findViewById(id);
      if (censusBlocksImageView == null) {
        break missingId;
      }

      id = R.id.customerCountTitle;
      TextView customerCountTitle = rootView.findViewById(id);
      if (customerCountTitle == null) {
        break missingId;
      }

      id = R.id.customerImageView;
      ImageView customerImageView = rootView.findViewById(id);
      if (customerImageView == null) {
        break missingId;
      }

      id = R.id.leadCountTitle;
      TextView leadCountTitle = rootView.findViewById(id);
      if (leadCountTitle == null) {
        break missingId;
      }

      id = R.id.leadImageView;
      ImageView leadImageView = rootView.findViewById(id);
      if (leadImageView == null) {
        break missingId;
      }

      id = R.id.userLocationCountTitle;
      TextView userLocationCountTitle = rootView.findViewById(id);
      if (userLocationCountTitle == null) {
        break missingId;
      }

      id = R.id.userLocationImageView;
      ImageView userLocationImageView = rootView.findViewById(id);
      if (userLocationImageView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a GridLayout. Any other root type throws
      // ClassCastException here instead of a missing-view error.
      return new CustomerLeadInfoWindowBinding((GridLayout) rootView, censusBlocksCountTitle,
          censusBlocksImageView, customerCountTitle, customerImageView, leadCountTitle,
          leadImageView, userLocationCountTitle, userLocationImageView);
    }
    // Example: if leadCountTitle is absent, the four earlier lookups succeed and id is
    // R.id.leadCountTitle. The message then ends with its full resource name in the form
    // package:id/leadCountTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
