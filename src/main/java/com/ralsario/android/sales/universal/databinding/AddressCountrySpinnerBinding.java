/*
 * Wraps the address_country_spinner layout, a FrameLayout holding one Spinner with id
 * countrySpinner. inflate builds the layout detached, attaches it if asked, and binds it; bind
 * needs the spinner to be present and throws naming its id when it is not.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class AddressCountrySpinnerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Spinner countrySpinner;

  private AddressCountrySpinnerBinding(@NonNull FrameLayout rootView,
      @NonNull Spinner countrySpinner) {
    this.rootView = rootView;
    this.countrySpinner = countrySpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressCountrySpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressCountrySpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the FrameLayout, not the parent, is what bind
    // receives; with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.address_country_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressCountrySpinnerBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out to the error below.
    int id;
    // Only countrySpinner is checked, so the error path can only report that id.
    missingId: {
      id = R.id.countrySpinner;
      Spinner countrySpinner = rootView.findViewById(id);
      if (countrySpinner == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; a root of any other type throws ClassCastException
      // after the spinner has been found.
      return new AddressCountrySpinnerBinding((FrameLayout) rootView, countrySpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
