/*
 * Declares the typed binding for the lasso batch change layout. It holds the list view and the
 * bound view model, and offers static inflate and bind entry points. Every overload ends in the
 * ViewDataBinding base with the same layout resource, and the overloads without a component fill
 * in DataBindingUtil's default. The concrete subclass supplies setViewModel and the work of
 * turning the model into view state.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.lasso.viewmodels.LassoBatchChangeViewModel;

/**
 * Binding for fragment_lasso_batch_change. The list shows the items to choose from; the view
 * model's isLoading shows the progress bar until they are loaded.
 */
public abstract class FragmentLassoBatchChangeBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView lassoBatchChangeList;

  @Bindable
  protected LassoBatchChangeViewModel mViewModel;

  /**
   * _localFieldCount tells the base how many observable values the subclass tracks. The list view
   * arrives already found by the subclass and is fixed from here on.
   */
  protected FragmentLassoBatchChangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      RecyclerView lassoBatchChangeList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lassoBatchChangeList = lassoBatchChangeList;
  }

  /**
   * null is accepted; it hides the progress bar.
   */
  public abstract void setViewModel(@Nullable LassoBatchChangeViewModel viewModel);

  @Nullable
  public LassoBatchChangeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentLassoBatchChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root still supplies layout params for the inflated view but does
    // not receive it as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLassoBatchChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, typed here by
    // the explicit type argument.
    return ViewDataBinding.<FragmentLassoBatchChangeBinding>inflateInternal(inflater, R.layout.fragment_lasso_batch_change, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLassoBatchChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout params declared on the XML root are not applied until the view
    // is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLassoBatchChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLassoBatchChangeBinding>inflateInternal(inflater, R.layout.fragment_lasso_batch_change, null, false, component);
  }

  public static FragmentLassoBatchChangeBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLassoBatchChangeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_lasso_batch_change.
    return (FragmentLassoBatchChangeBinding)bind(component, view, R.layout.fragment_lasso_batch_change);
  }
}
