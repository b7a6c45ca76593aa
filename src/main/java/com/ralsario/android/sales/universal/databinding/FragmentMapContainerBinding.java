/*
 * Holds typed references to the containers of the fragment_map_container layout, found by id from
 * a root view. inflate creates the layout without attaching it, adds the root to the parent by
 * hand when asked, and then passes the root to bind. bind looks up each container in turn and
 * builds the holder only when every required one exists. The side-sheet drawer is the one lookup
 * allowed to fail, so drawerLayout is the only nullable field; any other absent view makes bind
 * throw with that view's resource name.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.LimitMaxFrameLayout;
import com.ralsario.android.widget.SideSheetDrawerLayout;

public final class FragmentMapContainerBinding implements ViewBinding {
  /**
   * Kept as a plain View because bind stores the root without a cast, unlike the bindings that
   * narrow it to their layout's root type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout dataGridV2CensusBlocksContainer;

  @NonNull
  public final FrameLayout drawAreaFragmentContainer;

  /**
   * Null when bind found no view with the drawerLayout id, so callers must check it before use.
   */
  @Nullable
  public final SideSheetDrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout lassoMenuContainer;

  @NonNull
  public final FrameLayout leadCardContainer;

  @NonNull
  public final FrameLayout leadStackContainer;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout mapToolbarsContainer;

  @NonNull
  public final LimitMaxFrameLayout rightSideStackContainer;

  @NonNull
  public final FrameLayout routeOnMapContainer;

  /**
   * Private, so instances only come from bind, after every non-null field has been checked.
   */
  private FragmentMapContainerBinding(@NonNull View rootView,
      @NonNull FrameLayout dataGridV2CensusBlocksContainer,
      @NonNull FrameLayout drawAreaFragmentContainer, @Nullable SideSheetDrawerLayout drawerLayout,
      @NonNull FrameLayout lassoMenuContainer, @NonNull FrameLayout leadCardContainer,
      @NonNull FrameLayout leadStackContainer, @NonNull FrameLayout mapContainer,
      @NonNull FrameLayout mapToolbarsContainer,
      @NonNull LimitMaxFrameLayout rightSideStackContainer,
      @NonNull FrameLayout routeOnMapContainer) {
    this.rootView = rootView;
    this.dataGridV2CensusBlocksContainer = dataGridV2CensusBlocksContainer;
    this.drawAreaFragmentContainer = drawAreaFragmentContainer;
    this.drawerLayout = drawerLayout;
    this.lassoMenuContainer = lassoMenuContainer;
    this.leadCardContainer = leadCardContainer;
    this.leadStackContainer = leadStackContainer;
    this.mapContainer = mapContainer;
    this.mapToolbarsContainer = mapToolbarsContainer;
    this.rightSideStackContainer = rightSideStackContainer;
    this.routeOnMapContainer = routeOnMapContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root layout attributes that depend on a parent are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so bind receives the new root itself; with true, inflate
    // would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_map_container, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dataGridV2CensusBlocksContainer;
      // Each lookup takes the first match anywhere in the tree under rootView, not only among its
      // direct children.
      FrameLayout dataGridV2CensusBlocksContainer = rootView.findViewById(R.id.dataGridV2CensusBlocksContainer);
      if (dataGridV2CensusBlocksContainer == null) {
        break missingId;
      }

      id = R.id.draw_area_fragment_container;
      FrameLayout drawAreaFragmentContainer = rootView.findViewById(R.id.draw_area_fragment_container);
      if (drawAreaFragmentContainer == null) {
        break missingId;
      }

      // The drawer is optional and may be absent from the layout.
      SideSheetDrawerLayout drawerLayout = rootView.findViewById(R.id.drawerLayout);

      id = R.id.lassoMenuContainer;
      FrameLayout lassoMenuContainer = rootView.findViewById(R.id.lassoMenuContainer);
      if (lassoMenuContainer == null) {
        break missingId;
      }

      id = R.id.leadCardContainer;
      FrameLayout leadCardContainer = rootView.findViewById(R.id.leadCardContainer);
      if (leadCardContainer == null) {
        break missingId;
      }

      id = R.id.leadStackContainer;
      FrameLayout leadStackContainer = rootView.findViewById(R.id.leadStackContainer);
      if (leadStackContainer == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(R.id.map_container);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_toolbars_container;
      FrameLayout mapToolbarsContainer = rootView.findViewById(R.id.map_toolbars_container);
      if (mapToolbarsContainer == null) {
        break missingId;
      }

      id = R.id.rightSideStackContainer;
      LimitMaxFrameLayout rightSideStackContainer = rootView.findViewById(R.id.rightSideStackContainer);
      if (rightSideStackContainer == null) {
        break missingId;
      }

      id = R.id.route_on_map_container;
      FrameLayout routeOnMapContainer = rootView.findViewById(R.id.route_on_map_container);
      if (routeOnMapContainer == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; drawerLayout may still be null here.
      return new FragmentMapContainerBinding((View) rootView, dataGridV2CensusBlocksContainer,
          drawAreaFragmentContainer, drawerLayout, lassoMenuContainer, leadCardContainer,
          leadStackContainer, mapContainer, mapToolbarsContainer, rightSideStackContainer,
          routeOnMapContainer);
    }
    // For example, if leadStackContainer is absent, id still holds R.id.leadStackContainer from
    // the assignment before that lookup. The later containers are never searched, and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here, at bind time, instead of at the first use of
    // a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
