/*
 * Gives typed access to a stat card in a FrameLayout root: an icon plus text views for name,
 * number, period and difference. inflate always builds the view detached, attaches it itself when
 * asked, then passes it to bind. bind looks up the five children in the order difference, icon,
 * name, number, period. It throws with the name of the first id it does not find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemProfileStatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView difference;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView period;

  private ItemProfileStatBinding(@NonNull FrameLayout rootView, @NonNull TextView difference,
      @NonNull ImageView icon, @NonNull TextView name, @NonNull TextView number,
      @NonNull TextView period) {
    this.rootView = rootView;
    this.difference = difference;
    this.icon = icon;
    this.name = name;
    this.number = number;
    this.period = period;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileStatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching happens below and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_profile_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileStatBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names the view to report.
    int id;
    // Example: a layout missing both number and period fails on number, because the checks run in
    // field order and stop at the first gap.
    missingId: {
      id = R.id.difference;
      TextView difference = rootView.findViewById(id);
      if (difference == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.period;
      TextView period = rootView.findViewById(id);
      if (period == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemProfileStatBinding((FrameLayout) rootView, difference, icon, name, number,
          period);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
