/*
 * Declares the data-binding type for the lead files screen: six typed view fields plus two
 * bindable variables, a handler and a view model. Both setters are abstract, so assigning a
 * variable and refreshing the views is left to a concrete subclass. Each static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * fragment_lead_files layout id. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesFragment;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.LeadFilesFragmentViewModel;

public abstract class FragmentLeadFilesBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton floatingActionButton2;

  @NonNull
  public final ImageView fragmentLeadEmptyImage;

  @NonNull
  public final RecyclerView fragmentLeadFilesList;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView textView2;

  /**
   * Written by the subclass's setHandler; null until one is set, and getHandler returns it as
   * stored.
   */
  @Bindable
  protected LeadFilesFragment.LeadFilesFragmentHandler mHandler;

  /**
   * Written by the subclass's setViewModel; getViewModel returns it as stored, null before any
   * assignment.
   */
  @Bindable
  protected LeadFilesFragmentViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots to track; the concrete
   * subclass passes 3, one for each LiveData it observes.
   */
  protected FragmentLeadFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton floatingActionButton2, ImageView fragmentLeadEmptyImage,
      RecyclerView fragmentLeadFilesList, Guideline guideline, Guideline guideline2,
      TextView textView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floatingActionButton2 = floatingActionButton2;
    this.fragmentLeadEmptyImage = fragmentLeadEmptyImage;
    this.fragmentLeadFilesList = fragmentLeadFilesList;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.textView2 = textView2;
  }

  /**
   * Implementations must store the handler and schedule a rebind so the new value reaches the
   * views.
   */
  public abstract void setHandler(@Nullable LeadFilesFragment.LeadFilesFragmentHandler handler);

  @Nullable
  public LeadFilesFragment.LeadFilesFragmentHandler getHandler() {
    return mHandler;
  }

  public abstract void setViewModel(@Nullable LeadFilesFragmentViewModel viewModel);

  @Nullable
  public LeadFilesFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentLeadFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached hierarchy using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLeadFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so nothing is attached; inflateInternal inflates the layout
    // and returns its binding.
    return ViewDataBinding.<FragmentLeadFilesBinding>inflateInternal(inflater, R.layout.fragment_lead_files, null, false, component);
  }

  @NonNull
  public static FragmentLeadFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLeadFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded unchanged; the base class decides whether the inflated view joins
    // root.
    return ViewDataBinding.<FragmentLeadFilesBinding>inflateInternal(inflater, R.layout.fragment_lead_files, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLeadFilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLeadFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding, so the cast relies on the view having been inflated
    // from fragment_lead_files.
    return (FragmentLeadFilesBinding)bind(component, view, R.layout.fragment_lead_files);
  }
}
