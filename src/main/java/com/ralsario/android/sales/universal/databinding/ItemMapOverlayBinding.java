/*
 * Wraps a row with a checkbox and a title text view and keeps direct references to both, so
 * callers skip repeated lookups. Both inflate variants end in bind, which finds each required view
 * by id. If one is missing, bind fails at once with the resource name of the first missing view.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemMapOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox overlayItemCheckBox;

  @NonNull
  public final TextView title;

  private ItemMapOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox overlayItemCheckBox, @NonNull TextView title) {
    this.rootView = rootView;
    this.overlayItemCheckBox = overlayItemCheckBox;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from any container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false even when attaching is requested, so the
    // parent only supplies layout params and the addView below does the attaching. Passing true
    // for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_map_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapOverlayBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names the view to report.
    int id;
    // Example: if the checkbox exists but R.id.title does not, id ends as R.id.title and the
    // message reads Missing required view with ID: <package>:id/title.
    missingId: {
      id = R.id.overlay_item_check_box;
      CheckBox overlayItemCheckBox = rootView.findViewById(id);
      if (overlayItemCheckBox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new ItemMapOverlayBinding((LinearLayout) rootView, overlayItemCheckBox, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
