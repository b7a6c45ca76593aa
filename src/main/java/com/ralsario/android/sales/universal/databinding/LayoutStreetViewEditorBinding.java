/*
 * Typed handles to the layout_street_view_editor layout under a LinearLayout root. It holds coarse
 * and fine plus and minus buttons, several EditTexts, a LeadStatusMenuSlider, a radio group with
 * two RadioButtons, and two ToggleButtons. inflate builds the tree and passes it to bind, which
 * fetches each child by ID in a fixed sequence. bind stops at the first absent child and throws
 * with that ID's resource name. The root itself is also exposed as layoutEditor, so that field and
 * getRoot() return the same object.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.LeadStatusMenuSlider;

public final class LayoutStreetViewEditorBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNumberMinusCoarse;

  @NonNull
  public final Button buttonNumberMinusFine;

  @NonNull
  public final Button buttonNumberPlusCoarse;

  @NonNull
  public final Button buttonNumberPlusFine;

  @NonNull
  public final EditText houseNumEditorIndicator;

  /**
   * Same object as rootView: bind takes it from the root instead of looking it up by ID.
   */
  @NonNull
  public final LinearLayout layoutEditor;

  @NonNull
  public final LeadStatusMenuSlider leadStatusSlider;

  @NonNull
  public final RadioButton radioPartitionModeEvenOdd;

  @NonNull
  public final RadioButton radioPartitionModeSequential;

  /**
   * Bound separately from the two RadioButtons, each of which is fetched by its own ID.
   */
  @NonNull
  public final RadioGroup radiosPartitionMode;

  @NonNull
  public final EditText street2Prefix;

  @NonNull
  public final EditText street2Suffix;

  @NonNull
  public final EditText textStreetNumber;

  @NonNull
  public final ToggleButton toggleHouseNum;

  @NonNull
  public final ToggleButton toggleUnits;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutStreetViewEditorBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonNumberMinusCoarse, @NonNull Button buttonNumberMinusFine,
      @NonNull Button buttonNumberPlusCoarse, @NonNull Button buttonNumberPlusFine,
      @NonNull EditText houseNumEditorIndicator, @NonNull LinearLayout layoutEditor,
      @NonNull LeadStatusMenuSlider leadStatusSlider, @NonNull RadioButton radioPartitionModeEvenOdd,
      @NonNull RadioButton radioPartitionModeSequential, @NonNull RadioGroup radiosPartitionMode,
      @NonNull EditText street2Prefix, @NonNull EditText street2Suffix,
      @NonNull EditText textStreetNumber, @NonNull ToggleButton toggleHouseNum,
      @NonNull ToggleButton toggleUnits) {
    this.rootView = rootView;
    this.buttonNumberMinusCoarse = buttonNumberMinusCoarse;
    this.buttonNumberMinusFine = buttonNumberMinusFine;
    this.buttonNumberPlusCoarse = buttonNumberPlusCoarse;
    this.buttonNumberPlusFine = buttonNumberPlusFine;
    this.houseNumEditorIndicator = houseNumEditorIndicator;
    this.layoutEditor = layoutEditor;
    this.leadStatusSlider = leadStatusSlider;
    this.radioPartitionModeEvenOdd = radioPartitionModeEvenOdd;
    this.radioPartitionModeSequential = radioPartitionModeSequential;
    this.radiosPartitionMode = radiosPartitionMode;
    this.street2Prefix = street2Prefix;
    this.street2Suffix = street2Suffix;
    this.textStreetNumber = textStreetNumber;
    this.toggleHouseNum = toggleHouseNum;
    this.toggleUnits = toggleUnits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStreetViewEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout attributes are not applied until the caller adds the
    // view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStreetViewEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so the returned view is the layout root and not
    // parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_street_view_editor, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStreetViewEditorBinding bind(@NonNull View rootView) {
    // id holds the ID of the view being looked up, reported if it is missing.
    int id;
    // Lookups run in field order. If both toggles were missing, the message would name
    // toggleHouseNum, the first one reached.
    missingId: {
      id = R.id.buttonNumberMinusCoarse;
      Button buttonNumberMinusCoarse = rootView.findViewById(id);
      if (buttonNumberMinusCoarse == null) {
        break missingId;
      }

      id = R.id.buttonNumberMinusFine;
      Button buttonNumberMinusFine = rootView.findViewById(id);
      if (buttonNumberMinusFine == null) {
        break missingId;
      }

      id = R.id.buttonNumberPlusCoarse;
      Button buttonNumberPlusCoarse = rootView.findViewById(id);
      if (buttonNumberPlusCoarse == null) {
        break missingId;
      }

      id = R.id.buttonNumberPlusFine;
      Button buttonNumberPlusFine = rootView.findViewById(id);
      if (buttonNumberPlusFine == null) {
        break missingId;
      }

      id = R.id.houseNumEditorIndicator;
      EditText houseNumEditorIndicator = rootView.findViewById(id);
      if (houseNumEditorIndicator == null) {
        break missingId;
      }

      // No lookup or null check: layoutEditor is the root cast to LinearLayout, so it can never be
      // the missing view.
      LinearLayout layoutEditor = (LinearLayout) rootView;

      // findViewById takes its type from the assignment, so a view of another class under this ID
      // fails here with a ClassCastException rather than returning null.
      id = R.id.leadStatusSlider;
      LeadStatusMenuSlider leadStatusSlider = rootView.findViewById(id);
      if (leadStatusSlider == null) {
        break missingId;
      }

      id = R.id.radioPartitionModeEvenOdd;
      RadioButton radioPartitionModeEvenOdd = rootView.findViewById(id);
      if (radioPartitionModeEvenOdd == null) {
        break missingId;
      }

      id = R.id.radioPartitionModeSequential;
      RadioButton radioPartitionModeSequential = rootView.findViewById(id);
      if (radioPartitionModeSequential == null) {
        break missingId;
      }

      id = R.id.radiosPartitionMode;
      RadioGroup radiosPartitionMode = rootView.findViewById(id);
      if (radiosPartitionMode == null) {
        break missingId;
      }

      id = R.id.street2Prefix;
      EditText street2Prefix = rootView.findViewById(id);
      if (street2Prefix == null) {
        break missingId;
      }

      id = R.id.street2Suffix;
      EditText street2Suffix = rootView.findViewById(id);
      if (street2Suffix == null) {
        break missingId;
      }

      id = R.id.textStreetNumber;
      EditText textStreetNumber = rootView.findViewById(id);
      if (textStreetNumber == null) {
        break missingId;
      }

      id = R.id.toggleHouseNum;
      ToggleButton toggleHouseNum = rootView.findViewById(id);
      if (toggleHouseNum == null) {
        break missingId;
      }

      id = R.id.toggleUnits;
      ToggleButton toggleUnits = rootView.findViewById(id);
      if (toggleUnits == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once for layoutEditor, and both casts need
      // the XML root to be a LinearLayout.
      return new LayoutStreetViewEditorBinding((LinearLayout) rootView, buttonNumberMinusCoarse,
          buttonNumberMinusFine, buttonNumberPlusCoarse, buttonNumberPlusFine,
          houseNumEditorIndicator, layoutEditor, leadStatusSlider, radioPartitionModeEvenOdd,
          radioPartitionModeSequential, radiosPartitionMode, street2Prefix, street2Suffix,
          textStreetNumber, toggleHouseNum, toggleUnits);
    }
    // Reached only through a break, with id holding the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
