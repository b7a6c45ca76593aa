/*
 * Wraps the about_you_next_include layout, a LinearLayout holding a back button and a next button.
 * Both inflate overloads inflate the layout detached, attach it only on request, and pass it to
 * bind. bind requires both buttons and throws naming the first one it cannot find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.ralsario.android.sales.universal.R;

public final class AboutYouNextIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton fragmentAbtYouBtnBck;

  @NonNull
  public final MaterialButton fragmentAbtYouBtnNxt;

  private AboutYouNextIncludeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton fragmentAbtYouBtnBck,
      @NonNull MaterialButton fragmentAbtYouBtnNxt) {
    this.rootView = rootView;
    this.fragmentAbtYouBtnBck = fragmentAbtYouBtnBck;
    this.fragmentAbtYouBtnNxt = fragmentAbtYouBtnNxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutYouNextIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutYouNextIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the new LinearLayout itself reaches bind; adding it to
    // the parent is done by hand below, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.about_you_next_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutYouNextIncludeBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out to the error below.
    int id;
    // The back button is checked first, so if both buttons are missing the message names
    // fragmentAbtYouBtnBck.
    missingId: {
      id = R.id.fragmentAbtYouBtnBck;
      MaterialButton fragmentAbtYouBtnBck = rootView.findViewById(id);
      if (fragmentAbtYouBtnBck == null) {
        break missingId;
      }

      id = R.id.fragmentAbtYouBtnNxt;
      MaterialButton fragmentAbtYouBtnNxt = rootView.findViewById(id);
      if (fragmentAbtYouBtnNxt == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; any other root type throws ClassCastException once
      // both buttons have been found.
      return new AboutYouNextIncludeBinding((LinearLayout) rootView, fragmentAbtYouBtnBck,
          fragmentAbtYouBtnNxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
