/*
 * Holds typed references to a navigation drawer row whose root is a NavItemView. The row has an
 * icon, a checked title text view, an action-view container and a spacer. Inflation and bind share
 * one path. bind resolves the four children in a fixed order and throws with the resource name of
 * the first missing id, so the order of the checks decides which id a broken layout reports.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.nav.drawer.NavItemView;

public final class ItemNavBinding implements ViewBinding {
  @NonNull
  private final NavItemView rootView;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final FrameLayout layoutActionView;

  @NonNull
  public final Space space;

  @NonNull
  public final CheckedTextView textTitle;

  private ItemNavBinding(@NonNull NavItemView rootView, @NonNull ImageView imageIcon,
      @NonNull FrameLayout layoutActionView, @NonNull Space space,
      @NonNull CheckedTextView textTitle) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.layoutActionView = layoutActionView;
    this.space = space;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public NavItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is inflated detached: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done by the explicit
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names the view to report.
    int id;
    // Example: with image_icon present and layout_action_view absent, the checks stop at the
    // second lookup and the error names layout_action_view, even if text_title is missing too.
    missingId: {
      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.layout_action_view;
      FrameLayout layoutActionView = rootView.findViewById(id);
      if (layoutActionView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      id = R.id.text_title;
      CheckedTextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a NavItemView.
      return new ItemNavBinding((NavItemView) rootView, imageIcon, layoutActionView, space,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
