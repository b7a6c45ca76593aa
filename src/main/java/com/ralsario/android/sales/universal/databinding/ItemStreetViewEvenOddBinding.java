/*
 * Binds a single text view inside a LinearLayout row and gives callers typed handles to it and to
 * the root. inflate passes the new view to bind. bind throws with the resource name of
 * text_even_odd if that view cannot be found.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemStreetViewEvenOddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textEvenOdd;

  private ItemStreetViewEvenOddBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textEvenOdd) {
    this.rootView = rootView;
    this.textEvenOdd = textEvenOdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStreetViewEvenOddBinding inflate(@NonNull LayoutInflater inflater) {
    // This variant has no parent, so the row gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStreetViewEvenOddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is attached only through the addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_street_view_even_odd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStreetViewEvenOddBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names the view to report.
    int id;
    missingId: {
      id = R.id.text_even_odd;
      TextView textEvenOdd = rootView.findViewById(id);
      if (textEvenOdd == null) {
        break missingId;
      }

      // If the layout's root is not a LinearLayout, this cast throws ClassCastException even
      // though text_even_odd was found.
      return new ItemStreetViewEvenOddBinding((LinearLayout) rootView, textEvenOdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
