/*
 * Binds the view_customer_filter layout, a LinearLayout root holding one required Button exposed
 * as statusButton. Inflation and binding share one path through bind, which either returns a
 * binding with the button present or throws naming the missing ID.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ViewCustomerFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button statusButton;

  private ViewCustomerFilterBinding(@NonNull LinearLayout rootView,
      @NonNull Button statusButton) {
    this.rootView = rootView;
    this.statusButton = statusButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomerFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomerFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_customer_filter, parent, false);
    // Attaching is done here rather than by the inflater, so a true attachToParent needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomerFilterBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      Button statusButton = rootView.findViewById(R.id.statusButton);
      if (statusButton == null) {
        id = R.id.statusButton;
        break missingId;
      }
      // The root must be a LinearLayout; another root type throws ClassCastException.
      return new ViewCustomerFilterBinding((LinearLayout) rootView, statusButton);
    }
    // id is always set before this line because only the break reaches it; the resource name
    // identifies the absent button in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
