/*
 * Gives typed access to the single RecyclerView in the fragment_lumberjack_events layout through
 * an abstract data-binding base class. The data-binding library builds the concrete instance when
 * inflating or binding. The overloads without a component argument fill in DataBindingUtil's
 * default component and delegate to the deprecated overloads, which take the component explicitly.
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

public abstract class FragmentLumberjackEventsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  /**
   * _localFieldCount is passed through to ViewDataBinding, which uses it to size its tracking of
   * observable fields.
   */
  protected FragmentLumberjackEventsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  @NonNull
  public static FragmentLumberjackEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLumberjackEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. attachToRoot decides whether the inflated layout is added to it.
    return ViewDataBinding.<FragmentLumberjackEventsBinding>inflateInternal(inflater, R.layout.fragment_lumberjack_events, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLumberjackEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLumberjackEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLumberjackEventsBinding>inflateInternal(inflater, R.layout.fragment_lumberjack_events, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_lumberjack_events.
   */
  public static FragmentLumberjackEventsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLumberjackEventsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout ID tells the library which binding to build for the view, and the result is cast
    // to this type.
    return (FragmentLumberjackEventsBinding)bind(component, view, R.layout.fragment_lumberjack_events);
  }
}
