/*
 * Has the same shape as the default address binding, but for the
 * street_view_street_selection_address_ja layout: its four address fields are inflated directly
 * into a required parent, and the parent serves as the root. bind looks up city, postal code,
 * state and street by id across everything under that view. It fails with a NullPointerException
 * naming the first id not found.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ralsario.android.sales.universal.R;

public final class StreetViewStreetSelectionAddressJaBinding implements ViewBinding {
  /**
   * Holds the caller's parent view, so getRoot returns a container this class did not create.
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

  private StreetViewStreetSelectionAddressJaBinding(@NonNull View rootView,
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
  public static StreetViewStreetSelectionAddressJaBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // An explicit null check is needed since this class has no nullable overload; without a parent
    // there would be nothing to attach to or to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater attaches the layout's views to parent.
    // That is why the return value is ignored and parent is bound instead.
    inflater.inflate(R.layout.street_view_street_selection_address_ja, parent);
    return bind(parent);
  }

  @NonNull
  public static StreetViewStreetSelectionAddressJaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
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

      // Last lookup; reaching the return below means all four fields were found.
      id = R.id.textEnterStreet;
      TextInputEditText textEnterStreet = rootView.findViewById(id);
      if (textEnterStreet == null) {
        break missingId;
      }

      return new StreetViewStreetSelectionAddressJaBinding(rootView, textEnterCity,
          textEnterPostalCode, textEnterState, textEnterStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
