/*
 * Declares the abstract binding for the map toolbar layout: one public final field per view with
 * an id, a bindable MapSharedViewModel variable and static factories. The protected constructor
 * only stores the views it is given; MapToolbarBindingImpl finds them in the inflated hierarchy.
 * The inflate and bind overloads pass the map_toolbar layout id to ViewDataBinding, which inflates
 * or binds the hierarchy and returns the matching binding. The overloads without a component pass
 * DataBindingUtil's default component. setViewModel is left to the subclass.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel;
import com.ralsario.android.widget.FloatingSearchButton;
import com.ralsario.android.widget.LeadStatusMenuSlider;

public abstract class MapToolbarBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabDataGridV2Controls;

  @NonNull
  public final FloatingActionButton fabDraw;

  @NonNull
  public final FloatingActionButton fabLeads;

  @NonNull
  public final FloatingActionButton fabMapControls;

  @NonNull
  public final FloatingSearchButton floatingSearchButton;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final LeadStatusMenuSlider leadStatusSlider;

  @NonNull
  public final MaterialCardView mapIconToolbar;

  @NonNull
  public final View mapOptionsDivider;

  @NonNull
  public final View mapOptionsDivider2;

  @NonNull
  public final TabLayout mapOptionsTab;

  @NonNull
  public final TextView mapOptionsTv;

  @NonNull
  public final ImageButton mapToolbarAreaLeftArrow;

  @NonNull
  public final ImageButton mapToolbarAreaRightArrow;

  @NonNull
  public final TextView mapToolbarAreaShownText;

  @NonNull
  public final ImageView mapToolbarMyLocation;

  @NonNull
  public final ConstraintLayout mapToolbarRoot;

  @NonNull
  public final SwitchCompat mapToolbarSwitchShowArea;

  /**
   * The one view whose state the bindings in this document write: MapToolbarBindingImpl sets its
   * visibility from the view model.
   */
  @NonNull
  public final LinearLayout myAreasControls;

  @NonNull
  public final TextView myAreasText;

  @NonNull
  public final FloatingActionButton myRoutesButton;

  /**
   * Current view model, null until setViewModel is called; getViewModel returns it as stored.
   */
  @Bindable
  protected MapSharedViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the view arguments
   * are stored in the order given.
   */
  protected MapToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabDataGridV2Controls, FloatingActionButton fabDraw,
      FloatingActionButton fabLeads, FloatingActionButton fabMapControls,
      FloatingSearchButton floatingSearchButton, Guideline guideline8, Guideline guideline9,
      LeadStatusMenuSlider leadStatusSlider, MaterialCardView mapIconToolbar, View mapOptionsDivider,
      View mapOptionsDivider2, TabLayout mapOptionsTab, TextView mapOptionsTv,
      ImageButton mapToolbarAreaLeftArrow, ImageButton mapToolbarAreaRightArrow,
      TextView mapToolbarAreaShownText, ImageView mapToolbarMyLocation,
      ConstraintLayout mapToolbarRoot, SwitchCompat mapToolbarSwitchShowArea,
      LinearLayout myAreasControls, TextView myAreasText, FloatingActionButton myRoutesButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabDataGridV2Controls = fabDataGridV2Controls;
    this.fabDraw = fabDraw;
    this.fabLeads = fabLeads;
    this.fabMapControls = fabMapControls;
    this.floatingSearchButton = floatingSearchButton;
    this.guideline8 = guideline8;
    this.guideline9 = guideline9;
    this.leadStatusSlider = leadStatusSlider;
    this.mapIconToolbar = mapIconToolbar;
    this.mapOptionsDivider = mapOptionsDivider;
    this.mapOptionsDivider2 = mapOptionsDivider2;
    this.mapOptionsTab = mapOptionsTab;
    this.mapOptionsTv = mapOptionsTv;
    this.mapToolbarAreaLeftArrow = mapToolbarAreaLeftArrow;
    this.mapToolbarAreaRightArrow = mapToolbarAreaRightArrow;
    this.mapToolbarAreaShownText = mapToolbarAreaShownText;
    this.mapToolbarMyLocation = mapToolbarMyLocation;
    this.mapToolbarRoot = mapToolbarRoot;
    this.mapToolbarSwitchShowArea = mapToolbarSwitchShowArea;
    this.myAreasControls = myAreasControls;
    this.myAreasText = myAreasText;
    this.myRoutesButton = myRoutesButton;
  }

  @Nullable
  public MapSharedViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * MapToolbarBindingImpl implements this by storing the value in mViewModel, setting dirty bit
   * 0x2 and requesting a rebind.
   */
  public abstract void setViewModel(@Nullable MapSharedViewModel viewModel);

  @NonNull
  public static MapToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; with attachToRoot false the returned binding's root stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.map_toolbar under root and returns the binding created for
    // it.
    return ViewDataBinding.<MapToolbarBinding>inflateInternal(inflater, R.layout.map_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static MapToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent, so the new hierarchy is never attached.
    return ViewDataBinding.<MapToolbarBinding>inflateInternal(inflater, R.layout.map_toolbar, null, false, component);
  }

  @NonNull
  public static MapToolbarBinding bind(@NonNull View view) {
    // view must be the root of a map_toolbar hierarchy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for the view was made for map_toolbar.
    return (MapToolbarBinding)bind(component, view, R.layout.map_toolbar);
  }
}
