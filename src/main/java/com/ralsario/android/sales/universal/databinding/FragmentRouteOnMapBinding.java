/*
 * Declares the typed views and two layout variables, routeOnMapVM and handler, for the on-map
 * route screen. The setters are left to a concrete subclass that also refreshes the views. All
 * static inflate and bind overloads route to ViewDataBinding helpers with
 * R.layout.fragment_route_on_map, which return the concrete binding for that layout. Overloads
 * without a component use DataBindingUtil's default component.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapFragment;
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel;

public abstract class FragmentRouteOnMapBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstBulletDivider;

  @NonNull
  public final Button mapRouteCloseRouteButton;

  @NonNull
  public final TextView mapRouteDistanceInfo;

  @NonNull
  public final TextView mapRouteDurationInfo;

  @NonNull
  public final Button mapRouteNameButton;

  @NonNull
  public final TextView mapRouteStopsInfo;

  @NonNull
  public final Switch routeOnlyToggle;

  @NonNull
  public final View routeToggleDivider;

  @NonNull
  public final TextView routeToggleLabel;

  @NonNull
  public final TextView secondBulletDivider;

  /**
   * Assigned by the subclass's setter, which also flags the binding dirty and schedules a rebind.
   * A direct write to this field would not refresh the views.
   */
  @Bindable
  protected RouteOnMapViewModel mRouteOnMapVM;

  /**
   * Read only when the route-only switch is clicked, never while views are refreshed.
   */
  @Bindable
  protected RouteOnMapFragment.RouteOnlyToggleHandler mHandler;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks; the
   * subclass passes 1, for the single LiveData it watches.
   */
  protected FragmentRouteOnMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstBulletDivider, Button mapRouteCloseRouteButton, TextView mapRouteDistanceInfo,
      TextView mapRouteDurationInfo, Button mapRouteNameButton, TextView mapRouteStopsInfo,
      Switch routeOnlyToggle, View routeToggleDivider, TextView routeToggleLabel,
      TextView secondBulletDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstBulletDivider = firstBulletDivider;
    this.mapRouteCloseRouteButton = mapRouteCloseRouteButton;
    this.mapRouteDistanceInfo = mapRouteDistanceInfo;
    this.mapRouteDurationInfo = mapRouteDurationInfo;
    this.mapRouteNameButton = mapRouteNameButton;
    this.mapRouteStopsInfo = mapRouteStopsInfo;
    this.routeOnlyToggle = routeOnlyToggle;
    this.routeToggleDivider = routeToggleDivider;
    this.routeToggleLabel = routeToggleLabel;
    this.secondBulletDivider = secondBulletDivider;
  }

  /**
   * Abstract so the concrete binding can record which variable changed and request a rebind. The
   * getter below just returns the last value set, which may be null.
   */
  public abstract void setRouteOnMapVM(@Nullable RouteOnMapViewModel routeOnMapVM);

  @Nullable
  public RouteOnMapViewModel getRouteOnMapVM() {
    return mRouteOnMapVM;
  }

  public abstract void setHandler(
      @Nullable RouteOnMapFragment.RouteOnlyToggleHandler handler);

  @Nullable
  public RouteOnMapFragment.RouteOnlyToggleHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentRouteOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRouteOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding for it. It attaches the root to
    // parent only when attachToParent is true.
    return ViewDataBinding.<FragmentRouteOnMapBinding>inflateInternal(inflater, R.layout.fragment_route_on_map, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentRouteOnMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRouteOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is not attached and its layout attributes are not resolved
    // against a container.
    return ViewDataBinding.<FragmentRouteOnMapBinding>inflateInternal(inflater, R.layout.fragment_route_on_map, null, false, component);
  }

  @NonNull
  public static FragmentRouteOnMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRouteOnMapBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding over an existing view. The cast assumes the view was inflated from
    // fragment_route_on_map.
    return (FragmentRouteOnMapBinding)bind(component, view, R.layout.fragment_route_on_map);
  }
}
