/*
 * Binds the street_view_street_selection layout, whose root is a CircularRevealCardView containing
 * an address container, a parent LinearLayout, a location text, and cancel and save buttons.
 * inflate creates the tree, optionally adds it to a parent and passes it to bind. bind resolves
 * five children by id in a fixed order and throws a NullPointerException with the resource name of
 * the first one missing. The root card is exposed twice, through getRoot and through
 * layoutStreetSelectPopup.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;
import com.ralsario.android.sales.universal.R;

public final class StreetViewStreetSelectionBinding implements ViewBinding {
  @NonNull
  private final CircularRevealCardView rootView;

  @NonNull
  public final LinearLayout addressContainer;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSave;

  /**
   * The same object as rootView, obtained by casting the root rather than by a lookup.
   */
  @NonNull
  public final CircularRevealCardView layoutStreetSelectPopup;

  @NonNull
  public final LinearLayout streetSelectionParent;

  @NonNull
  public final TextView textCurrentLocationSelection;

  private StreetViewStreetSelectionBinding(@NonNull CircularRevealCardView rootView,
      @NonNull LinearLayout addressContainer, @NonNull Button buttonCancel,
      @NonNull Button buttonSave, @NonNull CircularRevealCardView layoutStreetSelectPopup,
      @NonNull LinearLayout streetSelectionParent,
      @NonNull TextView textCurrentLocationSelection) {
    this.rootView = rootView;
    this.addressContainer = addressContainer;
    this.buttonCancel = buttonCancel;
    this.buttonSave = buttonSave;
    this.layoutStreetSelectPopup = layoutStreetSelectPopup;
    this.streetSelectionParent = streetSelectionParent;
    this.textCurrentLocationSelection = textCurrentLocationSelection;
  }

  @Override
  @NonNull
  public CircularRevealCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StreetViewStreetSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreetViewStreetSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only provides layout params, and
    // attachToParent true with a null parent is not supported.
    View root = inflater.inflate(R.layout.street_view_street_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreetViewStreetSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Checks run in the order addressContainer, buttonCancel, buttonSave, streetSelectionParent,
    // textCurrentLocationSelection. For example, with both buttons missing, id holds
    // R.id.buttonCancel when the block ends, so only that id is reported.
    missingId: {
      id = R.id.addressContainer;
      LinearLayout addressContainer = rootView.findViewById(id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      Button buttonSave = rootView.findViewById(id);
      if (buttonSave == null) {
        break missingId;
      }

      // Cast from the root with no id lookup, so it leaves id unchanged and cannot trigger the
      // missing-view exception; a root of another type throws ClassCastException instead.
      CircularRevealCardView layoutStreetSelectPopup = (CircularRevealCardView) rootView;

      id = R.id.streetSelectionParent;
      LinearLayout streetSelectionParent = rootView.findViewById(id);
      if (streetSelectionParent == null) {
        break missingId;
      }

      id = R.id.textCurrentLocationSelection;
      TextView textCurrentLocationSelection = rootView.findViewById(id);
      if (textCurrentLocationSelection == null) {
        break missingId;
      }

      return new StreetViewStreetSelectionBinding((CircularRevealCardView) rootView, addressContainer,
          buttonCancel, buttonSave, layoutStreetSelectPopup, streetSelectionParent,
          textCurrentLocationSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
