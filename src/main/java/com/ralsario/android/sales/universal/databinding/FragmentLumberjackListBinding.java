/*
 * Exposes the lone RecyclerView of the fragment_lumberjack_list layout through an abstract
 * data-binding base class whose concrete instance comes from the data-binding library. Each
 * inflate or bind call without a component uses DataBindingUtil's default component and forwards
 * to the deprecated overload that accepts one.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;

public abstract class FragmentLumberjackListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  /**
   * The local field count goes straight to ViewDataBinding, which sizes its observable-field
   * tracking from it.
   */
  protected FragmentLumberjackListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  @NonNull
  public static FragmentLumberjackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLumberjackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null, and attachToRoot controls whether the inflated layout is added to it.
    return ViewDataBinding.<FragmentLumberjackListBinding>inflateInternal(inflater, R.layout.fragment_lumberjack_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLumberjackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLumberjackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller places the root view itself.
    return ViewDataBinding.<FragmentLumberjackListBinding>inflateInternal(inflater, R.layout.fragment_lumberjack_list, null, false, component);
  }

  public static FragmentLumberjackListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLumberjackListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library picks the binding from this layout ID, and the result is cast to this type.
    return (FragmentLumberjackListBinding)bind(component, view, R.layout.fragment_lumberjack_list);
  }
}
