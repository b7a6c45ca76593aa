/*
 * Binds the route_navigateable_info_window layout to a LinearLayout-rooted holder that exposes its
 * navigate button and title text. Both inflate overloads end in bind, which finds the two views by
 * id in a fixed order and throws a NullPointerException naming the first one that is absent.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class RouteNavigateableInfoWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton navigateButton;

  @NonNull
  public final TextView titleOfInfoWindow;

  private RouteNavigateableInfoWindowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton navigateButton, @NonNull TextView titleOfInfoWindow) {
    this.rootView = rootView;
    this.navigateButton = navigateButton;
    this.titleOfInfoWindow = titleOfInfoWindow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteNavigateableInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteNavigateableInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only supplies layout params.
    // Attachment happens through addView when requested, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.route_navigateable_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteNavigateableInfoWindowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run button first, then title. If both are missing, only the button's id is reported,
    // because the first failure ends the block.
    missingId: {
      id = R.id.navigate_button;
      ImageButton navigateButton = rootView.findViewById(id);
      if (navigateButton == null) {
        break missingId;
      }

      id = R.id.title_of_info_window;
      TextView titleOfInfoWindow = rootView.findViewById(id);
      if (titleOfInfoWindow == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // fails here with a ClassCastException.
      return new RouteNavigateableInfoWindowBinding((LinearLayout) rootView, navigateButton,
          titleOfInfoWindow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
