/*
 * Base for the data-bound available_time_item layout, holding its one MaterialButton. Every
 * inflate overload ends in ViewDataBinding.inflateInternal for that layout, using
 * DataBindingUtil's default component unless one is given. bind routes through
 * ViewDataBinding.bind with the same layout id and casts the result. Construction is left to a
 * subclass, which supplies the button.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralsario.android.sales.universal.R;

public abstract class AvailableTimeItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton availableTime;

  /**
   * Passes the binding component, root and count of observed fields to ViewDataBinding, then
   * stores the button reference.
   */
  protected AvailableTimeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton availableTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.availableTime = availableTime;
  }

  @NonNull
  public static AvailableTimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.available_time_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static AvailableTimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AvailableTimeItemBinding>inflateInternal(inflater, R.layout.available_time_item, root, attachToRoot, component);
  }

  @NonNull
  public static AvailableTimeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent, not attached, default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AvailableTimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AvailableTimeItemBinding>inflateInternal(inflater, R.layout.available_time_item, null, false, component);
  }

  /**
   * Binds an already inflated view using the default component; the overload below performs the
   * cast to this type.
   */
  public static AvailableTimeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static AvailableTimeItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AvailableTimeItemBinding)bind(component, view, R.layout.available_time_item);
  }
}
