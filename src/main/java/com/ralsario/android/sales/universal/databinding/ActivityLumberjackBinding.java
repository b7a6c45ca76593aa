/*
 * Data-binding base class for the activity_lumberjack layout, exposing a container FrameLayout, a
 * divider view and a Toolbar. Unlike the view-binding classes, it never looks views up itself: the
 * fields come in through the protected constructor, and inflate and bind hand off to
 * ViewDataBinding with the layout id. The overloads with no component argument pass
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones take the component as a plain
 * Object.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public abstract class ActivityLumberjackBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View doublePaneDivider;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding; the three views
   * are stored as final fields and are never looked up here.
   */
  protected ActivityLumberjackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, View doublePaneDivider, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.doublePaneDivider = doublePaneDivider;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityLumberjackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, so callers who have no component get the same result as the
    // deprecated overload with getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityLumberjackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal takes on the inflating, attaching and binding for
    // R.layout.activity_lumberjack; the parent and attach flag are passed through as given.
    return ViewDataBinding.<ActivityLumberjackBinding>inflateInternal(inflater, R.layout.activity_lumberjack, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLumberjackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityLumberjackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLumberjackBinding>inflateInternal(inflater, R.layout.activity_lumberjack, null, false, component);
  }

  public static ActivityLumberjackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityLumberjackBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's static bind with this layout's id; the cast assumes the object it
    // returns is an ActivityLumberjackBinding.
    return (ActivityLumberjackBinding)bind(component, view, R.layout.activity_lumberjack);
  }
}
