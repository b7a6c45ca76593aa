/*
 * Binds the four address text fields of the street_view_street_selection_address_default layout.
 * Unlike most of the other bindings, its layout is inflated straight into a caller-supplied
 * parent, and that parent becomes the binding's root. inflate therefore requires a non-null
 * parent, and bind then searches the whole parent for the four field ids, so the lookups cover
 * every view under the parent, not only the newly inflated ones.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ralsario.android.sales.universal.R;

public final class StreetViewStreetSelectionAddressDefaultBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is the parent passed to inflate, not an element of this
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputEditText textEnterCity;

  @NonNull
  public final TextInputEditText textEnterPostalCode;

  @NonNull
  public final TextInputEditText textEnterState;

  @NonNull
  public final TextInputEditText textEnterStreet;

  private StreetViewStreetSelectionAddressDefaultBinding(@NonNull View rootView,
      @NonNull TextInputEditText textEnterCity, @NonNull TextInputEditText textEnterPostalCode,
      @NonNull TextInputEditText textEnterState, @NonNull TextInputEditText textEnterStreet) {
    this.rootView = rootView;
    this.textEnterCity = textEnterCity;
    this.textEnterPostalCode = textEnterPostalCode;
    this.textEnterState = textEnterState;
    this.textEnterStreet = textEnterStreet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StreetViewStreetSelectionAddressDefaultBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent is mandatory: the two-argument inflate call below attaches the inflated views to
    // it, and bind then runs on the parent instead of on a returned root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.street_view_street_selection_address_default, parent);
    return bind(parent);
  }

  @NonNull
  public static StreetViewStreetSelectionAddressDefaultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Fields are checked in the order city, postal code, state, street; the first one absent
      // ends the block, and its id is reported.
      id = R.id.textEnterCity;
      TextInputEditText textEnterCity = rootView.findViewById(id);
      if (textEnterCity == null) {
        break missingId;
      }

      id = R.id.textEnterPostalCode;
      TextInputEditText textEnterPostalCode = rootView.findViewById(id);
      if (textEnterPostalCode == null) {
        break missingId;
      }

      id = R.id.textEnterState;
      TextInputEditText textEnterState = rootView.findViewById(id);
      if (textEnterState == null) {
        break missingId;
      }

      id = R.id.textEnterStreet;
      TextInputEditText textEnterStreet = rootView.findViewById(id);
      if (textEnterStreet == null) {
        break missingId;
      }

      return new StreetViewStreetSelectionAddressDefaultBinding(rootView, textEnterCity,
          textEnterPostalCode, textEnterState, textEnterStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
