/*
 * Binds one row of the customer list, a LinearLayout with name, distance, sale date, status icon
 * and an address view that may be absent. inflate creates the row and hands it to bind, which
 * resolves each child by id. bind tolerates only a missing address and otherwise throws with the
 * resource name of the first missing view.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class CustomerListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the bound layout has no customer_address view, so callers must check it before use.
   */
  @Nullable
  public final TextView customerAddress;

  @NonNull
  public final TextView customerDistance;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView customerSaleDate;

  @NonNull
  public final ImageView statusIcon;

  private CustomerListItemBinding(@NonNull LinearLayout rootView,
      @Nullable TextView customerAddress, @NonNull TextView customerDistance,
      @NonNull TextView customerName, @NonNull TextView customerSaleDate,
      @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.customerAddress = customerAddress;
    this.customerDistance = customerDistance;
    this.customerName = customerName;
    this.customerSaleDate = customerSaleDate;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attachment happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.customer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerListItemBinding bind(@NonNull View rootView) {
    // The address view is optional; every other view is required.
    int id;
    missingId: {
      // Looked up without setting id or breaking, so a missing address leaves this field null
      // instead of raising an exception.
      TextView customerAddress = rootView.findViewById(R.id.customer_address);

      // From here the lookups are required and run in field order. The first null jumps out of
      // missingId with id naming that view.
      id = R.id.customer_distance;
      TextView customerDistance = rootView.findViewById(id);
      if (customerDistance == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TextView customerName = rootView.findViewById(id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.customer_sale_date;
      TextView customerSaleDate = rootView.findViewById(id);
      if (customerSaleDate == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = rootView.findViewById(id);
      if (statusIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new CustomerListItemBinding((LinearLayout) rootView, customerAddress,
          customerDistance, customerName, customerSaleDate, statusIcon);
    }
    // Example: a row lacking customer_sale_date gets past distance and name, then fails and
    // reports the customer_sale_date resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
