/*
 * Gives typed access to the street, city, state and postal code inputs of the address_default
 * layout, plus the TextInputLayout wrappers of city, state and postal code. inflate places the
 * layout's views straight into the caller's parent and hands that parent to bind, so the parent
 * itself serves as root. bind looks the eight views up under the root in a fixed order, and the
 * first one missing ends the call with an exception that names its id.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsario.android.sales.universal.R;

import java.util.Objects;

public final class AddressDefaultBinding implements ViewBinding {
  /**
   * Kept only to answer getRoot; after inflate it is the caller's parent, not a view created from
   * the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputEditText city;

  @NonNull
  public final TextInputLayout cityTextInputLayout;

  @NonNull
  public final TextInputEditText postalCode;

  @NonNull
  public final TextInputLayout postalCodeTextInputLayout;

  @NonNull
  public final TextInputEditText state;

  @NonNull
  public final TextInputLayout stateTextInputLayout;

  @NonNull
  public final TextInputEditText street1;

  @NonNull
  public final TextInputEditText street2;

  /**
   * Only bind calls this, after it has found every view, so no field is ever null.
   */
  private AddressDefaultBinding(@NonNull View rootView, @NonNull TextInputEditText city,
      @NonNull TextInputLayout cityTextInputLayout, @NonNull TextInputEditText postalCode,
      @NonNull TextInputLayout postalCodeTextInputLayout, @NonNull TextInputEditText state,
      @NonNull TextInputLayout stateTextInputLayout, @NonNull TextInputEditText street1,
      @NonNull TextInputEditText street2) {
    this.rootView = rootView;
    this.city = city;
    this.cityTextInputLayout = cityTextInputLayout;
    this.postalCode = postalCode;
    this.postalCodeTextInputLayout = postalCodeTextInputLayout;
    this.state = state;
    this.stateTextInputLayout = stateTextInputLayout;
    this.street1 = street1;
    this.street2 = street2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with the name parent, before inflation, because bind searches
    // under it.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root this LayoutInflater overload attaches the inflated views to parent; the
    // returned view is ignored because bind looks under parent anyway.
    inflater.inflate(R.layout.address_default, parent);
    return bind(parent);
  }

  @NonNull
  public static AddressDefaultBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.city;
      TextInputEditText city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.cityTextInputLayout;
      TextInputLayout cityTextInputLayout = rootView.findViewById(id);
      if (cityTextInputLayout == null) {
        break missingId;
      }

      id = R.id.postalCode;
      TextInputEditText postalCode = rootView.findViewById(id);
      if (postalCode == null) {
        break missingId;
      }

      id = R.id.postalCodeTextInputLayout;
      TextInputLayout postalCodeTextInputLayout = rootView.findViewById(id);
      if (postalCodeTextInputLayout == null) {
        break missingId;
      }

      id = R.id.state;
      TextInputEditText state = rootView.findViewById(id);
      if (state == null) {
        break missingId;
      }

      id = R.id.stateTextInputLayout;
      TextInputLayout stateTextInputLayout = rootView.findViewById(id);
      if (stateTextInputLayout == null) {
        break missingId;
      }

      id = R.id.street1;
      TextInputEditText street1 = rootView.findViewById(id);
      if (street1 == null) {
        break missingId;
      }

      id = R.id.street2;
      TextInputEditText street2 = rootView.findViewById(id);
      if (street2 == null) {
        break missingId;
      }

      return new AddressDefaultBinding(rootView, city, cityTextInputLayout, postalCode,
          postalCodeTextInputLayout, state, stateTextInputLayout, street1, street2);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
