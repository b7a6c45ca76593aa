/*
 * Binds the country field of freemium_country_field, whose views are merged into a caller's
 * container rather than placed under a root of their own. inflate adds the views to parent and
 * then runs bind on parent. bind looks up the AutoCompleteTextView and its TextInputLayout by id
 * and fails with the first id it cannot find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsario.android.sales.universal.R;

import java.util.Objects;

/**
 * View binding for freemium_country_field, a merge layout: bind takes any view that contains
 * the country field and its text input layout.
 */
public final class FreemiumCountryFieldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AutoCompleteTextView aboutYouCountrySpinner;

  @NonNull
  public final TextInputLayout aboutYouCountryTil;

  private FreemiumCountryFieldBinding(@NonNull View rootView,
      @NonNull AutoCompleteTextView aboutYouCountrySpinner,
      @NonNull TextInputLayout aboutYouCountryTil) {
    this.rootView = rootView;
    this.aboutYouCountrySpinner = aboutYouCountrySpinner;
    this.aboutYouCountryTil = aboutYouCountryTil;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout's root is a merge tag, so its views go straight into parent, which is required.
   */
  @NonNull
  public static FreemiumCountryFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, which is the only way merged views get a
    // parent.
    inflater.inflate(R.layout.freemium_country_field, parent);
    // getRoot will therefore return parent. findViewById searches all of parent, so if it already
    // held a view with either id, the first match found is taken.
    return bind(parent);
  }

  @NonNull
  public static FreemiumCountryFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.aboutYouCountrySpinner;
      AutoCompleteTextView aboutYouCountrySpinner = rootView.findViewById(id);
      if (aboutYouCountrySpinner == null) {
        break missingId;
      }

      id = R.id.aboutYouCountryTil;
      TextInputLayout aboutYouCountryTil = rootView.findViewById(id);
      if (aboutYouCountryTil == null) {
        break missingId;
      }

      return new FreemiumCountryFieldBinding(rootView, aboutYouCountrySpinner, aboutYouCountryTil);
    }
    // id still holds the lookup that failed. With the spinner found and the input layout absent,
    // for example, the message names aboutYouCountryTil.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
