/*
 * Binds a layout holding one ImageView and one TextView under a ConstraintLayout root to typed
 * final fields, so callers reach both children without repeated lookups. Either inflate overload
 * turns the layout resource into a view tree and passes its root to bind. bind looks each child up
 * by id and builds the instance only when both are found, so a binding keeps the same views it was
 * made with.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ViewholderBuildingDataPointsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buildingDataPointImage;

  @NonNull
  public final TextView buildingDataPointText;

  private ViewholderBuildingDataPointsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buildingDataPointImage, @NonNull TextView buildingDataPointText) {
    this.rootView = rootView;
    this.buildingDataPointImage = buildingDataPointImage;
    this.buildingDataPointText = buildingDataPointText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderBuildingDataPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderBuildingDataPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false lets the inflater give the root the parent's layout
    // params but leaves adding it to the step below; a true flag with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.viewholder_building_data_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderBuildingDataPointsBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // The image is checked before the text, so when both are missing the exception names the image
    // id.
    missingId: {
      id = R.id.buildingDataPointImage;
      ImageView buildingDataPointImage = rootView.findViewById(id);
      if (buildingDataPointImage == null) {
        break missingId;
      }

      id = R.id.buildingDataPointText;
      TextView buildingDataPointText = rootView.findViewById(id);
      if (buildingDataPointText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ViewholderBuildingDataPointsBinding((ConstraintLayout) rootView,
          buildingDataPointImage, buildingDataPointText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
