/*
 * Gives typed access to the views of the fragment_lasso_menu layout, plus two bindable variables:
 * a click handler and a view model. The static inflate overloads pass the layout id to
 * ViewDataBinding.inflateInternal, and bind wraps a view that has already been inflated. Either
 * path produces an implementation such as FragmentLassoMenuBindingImpl, which fills the view
 * fields through the protected constructor. Callers set the handler and view model after getting
 * the binding. The implementation turns those into click listeners and card visibilities.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment;
import com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoMenuViewModel;

public abstract class FragmentLassoMenuBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once, in the constructor, from the view the implementation found
   * in the inflated layout. After that the field is final and can be read directly without a
   * lookup.
   */
  @NonNull
  public final MaterialButton closeMenuButton;

  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final MaterialCardView lassoAreaCard;

  @NonNull
  public final MaterialCardView lassoDeleteCard;

  @NonNull
  public final MaterialCardView lassoOwnershipCard;

  @NonNull
  public final MaterialCardView lassoRouteCard;

  @NonNull
  public final MaterialCardView lassoStatusCard;

  @NonNull
  public final RecyclerView leadOwnersList;

  @NonNull
  public final TextView leadsCount;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final RecyclerView selectedStatusList;

  @NonNull
  public final View view2;

  @NonNull
  public final View view5;

  /**
   * These back the two bindable variables and are written by the subclass setters. The getters
   * below therefore return null until setHandler or setViewModel has run.
   */
  @Bindable
  protected LassoMenuBottomSheetFragment.LassoMenuHandler mHandler;

  @Bindable
  protected LassoMenuViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass watches. The
   * remaining arguments are views, stored as given without checks.
   */
  protected FragmentLassoMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton closeMenuButton, Guideline guideline10, Guideline guideline11,
      MaterialCardView lassoAreaCard, MaterialCardView lassoDeleteCard,
      MaterialCardView lassoOwnershipCard, MaterialCardView lassoRouteCard,
      MaterialCardView lassoStatusCard, RecyclerView leadOwnersList, TextView leadsCount,
      LinearLayout linearLayout3, RecyclerView selectedStatusList, View view2, View view5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeMenuButton = closeMenuButton;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.lassoAreaCard = lassoAreaCard;
    this.lassoDeleteCard = lassoDeleteCard;
    this.lassoOwnershipCard = lassoOwnershipCard;
    this.lassoRouteCard = lassoRouteCard;
    this.lassoStatusCard = lassoStatusCard;
    this.leadOwnersList = leadOwnersList;
    this.leadsCount = leadsCount;
    this.linearLayout3 = linearLayout3;
    this.selectedStatusList = selectedStatusList;
    this.view2 = view2;
    this.view5 = view5;
  }

  /**
   * The implementation stores the handler and schedules a rebind that rewires the click listeners.
   * Passing null leaves the views with no listener.
   */
  public abstract void setHandler(
      @Nullable LassoMenuBottomSheetFragment.LassoMenuHandler handler);

  @Nullable
  public LassoMenuBottomSheetFragment.LassoMenuHandler getHandler() {
    return mHandler;
  }

  /**
   * The implementation stores the model and schedules a rebind that re-reads its LiveData values
   * and updates the card visibility from them.
   */
  public abstract void setViewModel(@Nullable LassoMenuViewModel viewModel);

  @Nullable
  public LassoMenuViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentLassoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was installed with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLassoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root only
    // supplies layout parameters for the new root view.
    return ViewDataBinding.<FragmentLassoMenuBinding>inflateInternal(inflater, R.layout.fragment_lasso_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLassoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLassoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters until it is added to a
    // container.
    return ViewDataBinding.<FragmentLassoMenuBinding>inflateInternal(inflater, R.layout.fragment_lasso_menu, null, false, component);
  }

  public static FragmentLassoMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLassoMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind chooses the binding class from the layout id. The cast relies on that layout
    // mapping to this class.
    return (FragmentLassoMenuBinding)bind(component, view, R.layout.fragment_lasso_menu);
  }
}
