/*
 * Holds typed references to the views of the menu_slider layout, whose root is a ConstraintLayout.
 * The inflate methods create the layout and then call bind. bind looks up six child views by id
 * inside a labelled block; if one is missing, control jumps out of the block to throw an exception
 * naming it. Otherwise it builds the binding, and the root appears both as getRoot and as
 * menuSliderRoot.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class MenuSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View accentLine;

  @NonNull
  public final TextView leadMenuText;

  @NonNull
  public final TextView menuSliderClose;

  @NonNull
  public final LinearLayout menuSliderContainer;

  @NonNull
  public final ConstraintLayout menuSliderRoot;

  @NonNull
  public final HorizontalScrollView menuSliderScrollview;

  @NonNull
  public final TextView syncInProgress;

  private MenuSliderBinding(@NonNull ConstraintLayout rootView, @NonNull View accentLine,
      @NonNull TextView leadMenuText, @NonNull TextView menuSliderClose,
      @NonNull LinearLayout menuSliderContainer, @NonNull ConstraintLayout menuSliderRoot,
      @NonNull HorizontalScrollView menuSliderScrollview, @NonNull TextView syncInProgress) {
    this.rootView = rootView;
    this.accentLine = accentLine;
    this.leadMenuText = leadMenuText;
    this.menuSliderClose = menuSliderClose;
    this.menuSliderContainer = menuSliderContainer;
    this.menuSliderRoot = menuSliderRoot;
    this.menuSliderScrollview = menuSliderScrollview;
    this.syncInProgress = syncInProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout without a parent, so no parent layout params apply and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given attachToParent false, and attaching is done by hand afterward.
    // Passing true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.menu_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuSliderBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is reported by its resource name.
    int id;
    // The labelled block lets each failed lookup break straight to the error path below, skipping
    // the return.
    missingId: {
      View accentLine = rootView.findViewById(R.id.accentLine);
      if (accentLine == null) {
        id = R.id.accentLine;
        break missingId;
      }
      TextView leadMenuText = rootView.findViewById(R.id.leadMenuText);
      if (leadMenuText == null) {
        id = R.id.leadMenuText;
        break missingId;
      }
      TextView menuSliderClose = rootView.findViewById(R.id.menuSliderClose);
      if (menuSliderClose == null) {
        id = R.id.menuSliderClose;
        break missingId;
      }
      LinearLayout menuSliderContainer = rootView.findViewById(R.id.menuSliderContainer);
      if (menuSliderContainer == null) {
        id = R.id.menuSliderContainer;
        break missingId;
      }

      // The root is cast directly instead of being looked up. If the root is not a
      // ConstraintLayout, a ClassCastException is thrown rather than the missing-view error.
      ConstraintLayout menuSliderRoot = (ConstraintLayout) rootView;

      HorizontalScrollView menuSliderScrollview = rootView.findViewById(R.id.menuSliderScrollview);
      if (menuSliderScrollview == null) {
        id = R.id.menuSliderScrollview;
        break missingId;
      }
      TextView syncInProgress = rootView.findViewById(R.id.syncInProgress);
      if (syncInProgress == null) {
        id = R.id.syncInProgress;
        break missingId;
      }
      return new MenuSliderBinding((ConstraintLayout) rootView, accentLine, leadMenuText,
          menuSliderClose, menuSliderContainer, menuSliderRoot, menuSliderScrollview,
          syncInProgress);
    }
    // Turns the numeric id into its full resource name (package, type and entry) for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
