/*
 * Declares the six views of the lead list layout and the view model variable. It also provides
 * static inflate and bind factories that pass R.layout.fragment_lead_list to ViewDataBinding,
 * while a concrete subclass implements setViewModel and applies the bindings.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.list.viewmodels.LeadListFragmentViewModel;

public abstract class FragmentLeadListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView leadListCard;

  @NonNull
  public final ConstraintLayout leadListMain;

  @NonNull
  public final FrameLayout leadSortContainer;

  @NonNull
  public final ImageView leadlistEmptyImage;

  @NonNull
  public final TextView leadlistEmptyText;

  @NonNull
  public final ProgressBar searchProgress;

  /**
   * Written by the subclass's setViewModel and returned by getViewModel; null means no view model
   * is bound.
   */
  @Bindable
  protected LeadListFragmentViewModel mViewModel;

  /**
   * The views arrive already located by the subclass, and _localFieldCount tells the base class
   * how many observable slots the subclass will register.
   */
  protected FragmentLeadListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView leadListCard, ConstraintLayout leadListMain, FrameLayout leadSortContainer,
      ImageView leadlistEmptyImage, TextView leadlistEmptyText, ProgressBar searchProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leadListCard = leadListCard;
    this.leadListMain = leadListMain;
    this.leadSortContainer = leadSortContainer;
    this.leadlistEmptyImage = leadlistEmptyImage;
    this.leadlistEmptyText = leadlistEmptyText;
    this.searchProgress = searchProgress;
  }

  public abstract void setViewModel(@Nullable LeadListFragmentViewModel viewModel);

  @Nullable
  public LeadListFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot has its LayoutInflater meaning of adding the
   * inflated view to root.
   */
  @NonNull
  public static FragmentLeadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Each convenience overload delegates to one of these component-taking variants.
   */
  @Deprecated
  @NonNull
  public static FragmentLeadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLeadListBinding>inflateInternal(inflater, R.layout.fragment_lead_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLeadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLeadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLeadListBinding>inflateInternal(inflater, R.layout.fragment_lead_list, null, false, component);
  }

  @NonNull
  public static FragmentLeadListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLeadListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLeadListBinding)bind(component, view, R.layout.fragment_lead_list);
  }
}
