/*
 * Binds the view_census_block_info_window layout, whose root is a ConstraintLayout, to typed
 * fields for a header layout, a RecyclerView, a button, a DataGridV2ScoreView, a plain View and a
 * TextView. inflate builds the tree and passes it to bind, which finds the six children by ID in
 * declaration order. It constructs the binding only when all are present, and otherwise throws
 * with the first missing ID.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.datagridv2.DataGridV2ScoreView;

public final class ViewCensusBlockInfoWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout buildingDataPointsHeaderLayout;

  @NonNull
  public final RecyclerView buildingDataPointsRecyclerView;

  @NonNull
  public final Button convertDataPointToAreaButton;

  @NonNull
  public final DataGridV2ScoreView dataGridV2ScoreView;

  /**
   * Typed as plain View, so any widget carrying the horizontalRuler ID satisfies the lookup.
   */
  @NonNull
  public final View horizontalRuler;

  @NonNull
  public final TextView totalHomes;

  private ViewCensusBlockInfoWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buildingDataPointsHeaderLayout,
      @NonNull RecyclerView buildingDataPointsRecyclerView,
      @NonNull Button convertDataPointToAreaButton,
      @NonNull DataGridV2ScoreView dataGridV2ScoreView, @NonNull View horizontalRuler,
      @NonNull TextView totalHomes) {
    this.rootView = rootView;
    this.buildingDataPointsHeaderLayout = buildingDataPointsHeaderLayout;
    this.buildingDataPointsRecyclerView = buildingDataPointsRecyclerView;
    this.convertDataPointToAreaButton = convertDataPointToAreaButton;
    this.dataGridV2ScoreView = dataGridV2ScoreView;
    this.horizontalRuler = horizontalRuler;
    this.totalHomes = totalHomes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCensusBlockInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCensusBlockInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_census_block_info_window, parent, false);
    // The inflater uses parent only for layout params; the explicit addView below does the
    // attaching, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCensusBlockInfoWindowBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ConstraintLayout buildingDataPointsHeaderLayout = rootView.findViewById(R.id.buildingDataPointsHeaderLayout);
      if (buildingDataPointsHeaderLayout == null) {
        id = R.id.buildingDataPointsHeaderLayout;
        break missingId;
      }
      RecyclerView buildingDataPointsRecyclerView = rootView.findViewById(R.id.buildingDataPointsRecyclerView);
      if (buildingDataPointsRecyclerView == null) {
        id = R.id.buildingDataPointsRecyclerView;
        break missingId;
      }
      Button convertDataPointToAreaButton = rootView.findViewById(R.id.convertDataPointToAreaButton);
      if (convertDataPointToAreaButton == null) {
        id = R.id.convertDataPointToAreaButton;
        break missingId;
      }
      // findViewById is generic, so the declared type is checked by a cast at assignment: a view
      // with this ID that is not a DataGridV2ScoreView throws ClassCastException rather than being
      // reported as missing.
      DataGridV2ScoreView dataGridV2ScoreView = rootView.findViewById(R.id.dataGridV2ScoreView);
      if (dataGridV2ScoreView == null) {
        id = R.id.dataGridV2ScoreView;
        break missingId;
      }
      View horizontalRuler = rootView.findViewById(R.id.horizontalRuler);
      if (horizontalRuler == null) {
        id = R.id.horizontalRuler;
        break missingId;
      }
      // If only totalHomes is missing, all five earlier lookups succeed first, then id is set to
      // R.id.totalHomes and the break jumps to the exception.
      TextView totalHomes = rootView.findViewById(R.id.totalHomes);
      if (totalHomes == null) {
        id = R.id.totalHomes;
        break missingId;
      }
      return new ViewCensusBlockInfoWindowBinding((ConstraintLayout) rootView,
          buildingDataPointsHeaderLayout, buildingDataPointsRecyclerView, convertDataPointToAreaButton,
          dataGridV2ScoreView, horizontalRuler, totalHomes);
    }
    // Control reaches here only through a break, so id is always assigned; getResourceName renders
    // it as a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
