/*
 * Holds direct, typed references to the views of the route-info screen layout so callers can use
 * them without repeated lookups. An instance comes only from the static inflate overloads or bind.
 * inflate builds the view tree from R.layout.fragment_route_info and hands its root to bind. bind
 * finds each required child by id and passes them all to the private constructor. Every reference
 * is final and non-null once construction succeeds; if any view is absent, bind throws instead of
 * returning a partial binding.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.routing.WayPointUiList;

public final class FragmentRouteInfoBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy. bind casts the view it receives to LinearLayout, so the
   * layout's root element must be a LinearLayout or bind fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addLeadButtonRoute;

  @NonNull
  public final Switch avoidFerriesSwitch;

  @NonNull
  public final Switch avoidHighwaysSwitch;

  @NonNull
  public final Switch avoidTollsSwitch;

  @NonNull
  public final ImageButton buttonEndLocalRouteInfo;

  @NonNull
  public final ImageButton buttonEndNavigation;

  @NonNull
  public final ImageButton buttonStartLocalRouteInfo;

  @NonNull
  public final ImageButton buttonStartNavigation;

  @NonNull
  public final Button deleteRouteButton;

  @NonNull
  public final View dividerViewRouteOptions;

  @NonNull
  public final AutoCompleteTextView editTextEndPlace;

  @NonNull
  public final TextInputEditText editTextRouteName;

  @NonNull
  public final AutoCompleteTextView editTextStartPlace;

  @NonNull
  public final TextView fastestRoute;

  @NonNull
  public final Switch fastestRouteSwitch;

  @NonNull
  public final LinearLayout linearAvoidFerries;

  @NonNull
  public final LinearLayout linearAvoidHighways;

  @NonNull
  public final LinearLayout linearAvoidTolls;

  @NonNull
  public final LinearLayout linearFastestRoute;

  @NonNull
  public final LinearLayout linearRouteEndLocal;

  @NonNull
  public final LinearLayout linearRouteStartLocal;

  /**
   * Custom view type from the routing package. bind assigns the lookup result straight to this
   * type, so the layout element with this id must be a WayPointUiList or a subclass of it.
   */
  @NonNull
  public final WayPointUiList listOfRouteWaypoints;

  @NonNull
  public final Button optimizeRouteButton;

  @NonNull
  public final ProgressBar progressBarEndLocalRouteInfo;

  @NonNull
  public final ProgressBar progressBarOptimization;

  @NonNull
  public final ProgressBar progressBarStartLocalRouteInfo;

  @NonNull
  public final TextInputLayout routeNameContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only place an instance is built, and only after every lookup returned
   * non-null. It just stores the references, and its parameter order must match the argument order
   * used in bind.
   */
  private FragmentRouteInfoBinding(@NonNull LinearLayout rootView, @NonNull Button addLeadButtonRoute,
      @NonNull Switch avoidFerriesSwitch, @NonNull Switch avoidHighwaysSwitch,
      @NonNull Switch avoidTollsSwitch, @NonNull ImageButton buttonEndLocalRouteInfo,
      @NonNull ImageButton buttonEndNavigation, @NonNull ImageButton buttonStartLocalRouteInfo,
      @NonNull ImageButton buttonStartNavigation, @NonNull Button deleteRouteButton,
      @NonNull View dividerViewRouteOptions, @NonNull AutoCompleteTextView editTextEndPlace,
      @NonNull TextInputEditText editTextRouteName,
      @NonNull AutoCompleteTextView editTextStartPlace, @NonNull TextView fastestRoute,
      @NonNull Switch fastestRouteSwitch, @NonNull LinearLayout linearAvoidFerries,
      @NonNull LinearLayout linearAvoidHighways, @NonNull LinearLayout linearAvoidTolls,
      @NonNull LinearLayout linearFastestRoute, @NonNull LinearLayout linearRouteEndLocal,
      @NonNull LinearLayout linearRouteStartLocal, @NonNull WayPointUiList listOfRouteWaypoints,
      @NonNull Button optimizeRouteButton, @NonNull ProgressBar progressBarEndLocalRouteInfo,
      @NonNull ProgressBar progressBarOptimization,
      @NonNull ProgressBar progressBarStartLocalRouteInfo,
      @NonNull TextInputLayout routeNameContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addLeadButtonRoute = addLeadButtonRoute;
    this.avoidFerriesSwitch = avoidFerriesSwitch;
    this.avoidHighwaysSwitch = avoidHighwaysSwitch;
    this.avoidTollsSwitch = avoidTollsSwitch;
    this.buttonEndLocalRouteInfo = buttonEndLocalRouteInfo;
    this.buttonEndNavigation = buttonEndNavigation;
    this.buttonStartLocalRouteInfo = buttonStartLocalRouteInfo;
    this.buttonStartNavigation = buttonStartNavigation;
    this.deleteRouteButton = deleteRouteButton;
    this.dividerViewRouteOptions = dividerViewRouteOptions;
    this.editTextEndPlace = editTextEndPlace;
    this.editTextRouteName = editTextRouteName;
    this.editTextStartPlace = editTextStartPlace;
    this.fastestRoute = fastestRoute;
    this.fastestRouteSwitch = fastestRouteSwitch;
    this.linearAvoidFerries = linearAvoidFerries;
    this.linearAvoidHighways = linearAvoidHighways;
    this.linearAvoidTolls = linearAvoidTolls;
    this.linearFastestRoute = linearFastestRoute;
    this.linearRouteEndLocal = linearRouteEndLocal;
    this.linearRouteStartLocal = linearRouteStartLocal;
    this.listOfRouteWaypoints = listOfRouteWaypoints;
    this.optimizeRouteButton = optimizeRouteButton;
    this.progressBarEndLocalRouteInfo = progressBarEndLocalRouteInfo;
    this.progressBarOptimization = progressBarOptimization;
    this.progressBarStartLocalRouteInfo = progressBarStartLocalRouteInfo;
    this.routeNameContainer = routeNameContainer;
    this.toolbar = toolbar;
  }

  /**
   * Returns the exact view that was passed to bind, not a copy. This is the view to attach or hand
   * back as the screen's content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout attributes from the XML are not resolved
   * against any container and the view is not attached anywhere. The caller must add it to a
   * container itself.
   */
  @NonNull
  public static FragmentRouteInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Lets a caller supply a parent, used to resolve layout parameters, and choose whether the new
   * view is attached to it.
   */
  @NonNull
  public static FragmentRouteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the returned View is the layout's own root rather
    // than the parent, while the parent still shapes the layout parameters. Attaching is then done
    // by hand below, so bind receives the layout root in both cases.
    View root = inflater.inflate(R.layout.fragment_route_info, parent, false);
    // With attachToParent true, a non-null parent is required; with a null parent, addView is
    // invoked on null and a NullPointerException is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a view is missing, bind still throws, even though the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere from this layout. rootView must be a LinearLayout
   * containing a view for each of the 28 required ids, each of a type matching its local variable.
   * findViewById checks rootView itself and then its descendants and returns the first match, so
   * with duplicate ids the view found first in the tree is bound.
   */
  @NonNull
  public static FragmentRouteInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the lookup.
    int id;
    // The labeled block lets a failed lookup skip the constructor call while id still holds the id
    // being searched for; the block is left normally only through the return. For example, if
    // every view but the toolbar is present, the first 27 lookups succeed, id is left as
    // R.id.toolbar, and the exception names that id.
    missingId: {
      id = R.id.add_lead_button_route;
      // The generic findViewById result is cast to the variable's type on assignment. A view of
      // the wrong type with this id therefore throws ClassCastException here, not the missing-view
      // exception below.
      Button addLeadButtonRoute = rootView.findViewById(id);
      if (addLeadButtonRoute == null) {
        break missingId;
      }

      id = R.id.avoid_ferries_switch;
      Switch avoidFerriesSwitch = rootView.findViewById(id);
      if (avoidFerriesSwitch == null) {
        break missingId;
      }

      id = R.id.avoid_highways_switch;
      Switch avoidHighwaysSwitch = rootView.findViewById(id);
      if (avoidHighwaysSwitch == null) {
        break missingId;
      }

      id = R.id.avoid_tolls_switch;
      Switch avoidTollsSwitch = rootView.findViewById(id);
      if (avoidTollsSwitch == null) {
        break missingId;
      }

      id = R.id.button_end_local_route_info;
      ImageButton buttonEndLocalRouteInfo = rootView.findViewById(id);
      if (buttonEndLocalRouteInfo == null) {
        break missingId;
      }

      id = R.id.button_end_navigation;
      ImageButton buttonEndNavigation = rootView.findViewById(id);
      if (buttonEndNavigation == null) {
        break missingId;
      }

      id = R.id.button_start_local_route_info;
      ImageButton buttonStartLocalRouteInfo = rootView.findViewById(id);
      if (buttonStartLocalRouteInfo == null) {
        break missingId;
      }

      id = R.id.button_start_navigation;
      ImageButton buttonStartNavigation = rootView.findViewById(id);
      if (buttonStartNavigation == null) {
        break missingId;
      }

      id = R.id.delete_route_button;
      Button deleteRouteButton = rootView.findViewById(id);
      if (deleteRouteButton == null) {
        break missingId;
      }

      id = R.id.divider_view_route_options;
      View dividerViewRouteOptions = rootView.findViewById(id);
      if (dividerViewRouteOptions == null) {
        break missingId;
      }

      id = R.id.edit_text_end_place;
      AutoCompleteTextView editTextEndPlace = rootView.findViewById(id);
      if (editTextEndPlace == null) {
        break missingId;
      }

      id = R.id.edit_text_route_name;
      TextInputEditText editTextRouteName = rootView.findViewById(id);
      if (editTextRouteName == null) {
        break missingId;
      }

      id = R.id.edit_text_start_place;
      AutoCompleteTextView editTextStartPlace = rootView.findViewById(id);
      if (editTextStartPlace == null) {
        break missingId;
      }

      id = R.id.fastestRoute;
      TextView fastestRoute = rootView.findViewById(id);
      if (fastestRoute == null) {
        break missingId;
      }

      id = R.id.fastest_route_switch;
      Switch fastestRouteSwitch = rootView.findViewById(id);
      if (fastestRouteSwitch == null) {
        break missingId;
      }

      id = R.id.linear_avoid_ferries;
      LinearLayout linearAvoidFerries = rootView.findViewById(id);
      if (linearAvoidFerries == null) {
        break missingId;
      }

      id = R.id.linear_avoid_highways;
      LinearLayout linearAvoidHighways = rootView.findViewById(id);
      if (linearAvoidHighways == null) {
        break missingId;
      }

      id = R.id.linear_avoid_tolls;
      LinearLayout linearAvoidTolls = rootView.findViewById(id);
      if (linearAvoidTolls == null) {
        break missingId;
      }

      id = R.id.linear_fastest_route;
      LinearLayout linearFastestRoute = rootView.findViewById(id);
      if (linearFastestRoute == null) {
        break missingId;
      }

      id = R.id.linear_route_end_local;
      LinearLayout linearRouteEndLocal = rootView.findViewById(id);
      if (linearRouteEndLocal == null) {
        break missingId;
      }

      id = R.id.linear_route_start_local;
      LinearLayout linearRouteStartLocal = rootView.findViewById(id);
      if (linearRouteStartLocal == null) {
        break missingId;
      }

      id = R.id.list_of_route_waypoints;
      WayPointUiList listOfRouteWaypoints = rootView.findViewById(id);
      if (listOfRouteWaypoints == null) {
        break missingId;
      }

      id = R.id.optimize_route_button;
      Button optimizeRouteButton = rootView.findViewById(id);
      if (optimizeRouteButton == null) {
        break missingId;
      }

      id = R.id.progress_bar_end_local_route_info;
      ProgressBar progressBarEndLocalRouteInfo = rootView.findViewById(id);
      if (progressBarEndLocalRouteInfo == null) {
        break missingId;
      }

      id = R.id.progress_bar_optimization;
      ProgressBar progressBarOptimization = rootView.findViewById(id);
      if (progressBarOptimization == null) {
        break missingId;
      }

      id = R.id.progress_bar_start_local_route_info;
      ProgressBar progressBarStartLocalRouteInfo = rootView.findViewById(id);
      if (progressBarStartLocalRouteInfo == null) {
        break missingId;
      }

      id = R.id.route_name_container;
      TextInputLayout routeNameContainer = rootView.findViewById(id);
      if (routeNameContainer == null) {
        break missingId;
      }

      // The element must be an androidx.appcompat.widget.Toolbar; a platform
      // android.widget.Toolbar with this id fails the cast on assignment.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all 28 lookups returned non-null. The cast of rootView is the point
      // where a root that is not a LinearLayout fails.
      return new FragmentRouteInfoBinding((LinearLayout) rootView, addLeadButtonRoute,
          avoidFerriesSwitch, avoidHighwaysSwitch, avoidTollsSwitch, buttonEndLocalRouteInfo,
          buttonEndNavigation, buttonStartLocalRouteInfo, buttonStartNavigation, deleteRouteButton,
          dividerViewRouteOptions, editTextEndPlace, editTextRouteName, editTextStartPlace,
          fastestRoute, fastestRouteSwitch, linearAvoidFerries, linearAvoidHighways,
          linearAvoidTolls, linearFastestRoute, linearRouteEndLocal, linearRouteStartLocal,
          listOfRouteWaypoints, optimizeRouteButton, progressBarEndLocalRouteInfo,
          progressBarOptimization, progressBarStartLocalRouteInfo, routeNameContainer, toolbar);
    }
    // Turns the numeric id into its full resource name, in the form package:type/entry, for a
    // readable message. getResourceName throws Resources.NotFoundException if the id is unknown to
    // the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers see the problem at bind time instead of when a field is first
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
