/*
 * Gives typed access to the ten named child views of fragment_data_grid_v2 under a
 * ConstraintLayout root. These include two RecyclerViews, a building card with image and address
 * text, a route conversion button and a DataGridV2ScoreView. The inflate overloads inflate the
 * layout and hand the root to bind. bind resolves all ten children by id in a fixed order, so
 * every field of a returned instance is set. A child absent from the layout makes bind throw
 * before the private constructor runs.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.datagridv2.DataGridV2ScoreView;

/**
 * Instances come only from bind, reached directly or through inflate, because the constructor is
 * private.
 */
public final class FragmentDataGridV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addressLinearLayout;

  @NonNull
  public final CardView buildingCardView;

  @NonNull
  public final TextView buildingDataPointAddress;

  @NonNull
  public final ConstraintLayout buildingDataPointsHeaderLayout;

  @NonNull
  public final RecyclerView buildingDataPointsRecyclerView;

  @NonNull
  public final ImageView buildingImageView;

  @NonNull
  public final Button convertDataPointToRouteImageButton;

  @NonNull
  public final DataGridV2ScoreView dataGridV2ScoreView;

  /**
   * Typed as a plain View because only its id is needed; no widget-specific calls are exposed for
   * it.
   */
  @NonNull
  public final View horizontalRuler;

  @NonNull
  public final RecyclerView residentsRecyclerView;

  /**
   * Parameter order must match the argument order in bind's final call, since several parameters
   * share a type: buildingDataPointsRecyclerView and residentsRecyclerView are both RecyclerView,
   * so swapping them would still compile.
   */
  private FragmentDataGridV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addressLinearLayout, @NonNull CardView buildingCardView,
      @NonNull TextView buildingDataPointAddress,
      @NonNull ConstraintLayout buildingDataPointsHeaderLayout,
      @NonNull RecyclerView buildingDataPointsRecyclerView, @NonNull ImageView buildingImageView,
      @NonNull Button convertDataPointToRouteImageButton,
      @NonNull DataGridV2ScoreView dataGridV2ScoreView, @NonNull View horizontalRuler,
      @NonNull RecyclerView residentsRecyclerView) {
    this.rootView = rootView;
    this.addressLinearLayout = addressLinearLayout;
    this.buildingCardView = buildingCardView;
    this.buildingDataPointAddress = buildingDataPointAddress;
    this.buildingDataPointsHeaderLayout = buildingDataPointsHeaderLayout;
    this.buildingDataPointsRecyclerView = buildingDataPointsRecyclerView;
    this.buildingImageView = buildingImageView;
    this.convertDataPointToRouteImageButton = convertDataPointToRouteImageButton;
    this.dataGridV2ScoreView = dataGridV2ScoreView;
    this.horizontalRuler = horizontalRuler;
    this.residentsRecyclerView = residentsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataGridV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataGridV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then optionally adds the root to parent, so bind sees the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_data_grid_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataGridV2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared. For example, if buildingImageView is
    // missing, the first five lookups succeed, id is left at R.id.buildingImageView, and the
    // remaining four lookups are skipped.
    missingId: {
      id = R.id.addressLinearLayout;
      LinearLayout addressLinearLayout = rootView.findViewById(id);
      if (addressLinearLayout == null) {
        break missingId;
      }

      id = R.id.buildingCardView;
      CardView buildingCardView = rootView.findViewById(id);
      if (buildingCardView == null) {
        break missingId;
      }

      id = R.id.buildingDataPointAddress;
      TextView buildingDataPointAddress = rootView.findViewById(id);
      if (buildingDataPointAddress == null) {
        break missingId;
      }

      id = R.id.buildingDataPointsHeaderLayout;
      ConstraintLayout buildingDataPointsHeaderLayout = rootView.findViewById(id);
      if (buildingDataPointsHeaderLayout == null) {
        break missingId;
      }

      id = R.id.buildingDataPointsRecyclerView;
      RecyclerView buildingDataPointsRecyclerView = rootView.findViewById(id);
      if (buildingDataPointsRecyclerView == null) {
        break missingId;
      }

      id = R.id.buildingImageView;
      ImageView buildingImageView = rootView.findViewById(id);
      if (buildingImageView == null) {
        break missingId;
      }

      id = R.id.convertDataPointToRouteImageButton;
      Button convertDataPointToRouteImageButton = rootView.findViewById(id);
      if (convertDataPointToRouteImageButton == null) {
        break missingId;
      }

      id = R.id.dataGridV2ScoreView;
      // findViewById returns the view cast to DataGridV2ScoreView; a view with this id of another
      // class throws ClassCastException instead of returning null.
      DataGridV2ScoreView dataGridV2ScoreView = rootView.findViewById(id);
      if (dataGridV2ScoreView == null) {
        break missingId;
      }

      id = R.id.horizontalRuler;
      View horizontalRuler = rootView.findViewById(id);
      if (horizontalRuler == null) {
        break missingId;
      }

      id = R.id.residentsRecyclerView;
      RecyclerView residentsRecyclerView = rootView.findViewById(id);
      if (residentsRecyclerView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; a different root
      // throws ClassCastException after all children were found.
      return new FragmentDataGridV2Binding((ConstraintLayout) rootView, addressLinearLayout,
          buildingCardView, buildingDataPointAddress, buildingDataPointsHeaderLayout,
          buildingDataPointsRecyclerView, buildingImageView, convertDataPointToRouteImageButton,
          dataGridV2ScoreView, horizontalRuler, residentsRecyclerView);
    }
    // Resolves the failing id to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
