/*
 * Gives typed access to the views of the item_lumberjack_error layout, including an
 * ExpandableLayout around the stack-trace text, and holds the LumberjackError shown in them.
 * setError is abstract, so a subclass decides how the error reaches the views. The inflate
 * overloads build a new tree from the layout, and bind wraps an existing one. Each overload
 * lacking a component argument substitutes DataBindingUtil's default component and delegates.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackError;

import net.cachapa.expandablelayout.ExpandableLayout;

public abstract class ItemLumberjackErrorBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton copyError;

  @NonNull
  public final Button errorButton;

  @NonNull
  public final ExpandableLayout expandableStackTrace;

  @NonNull
  public final TextView stackTrace;

  /**
   * Holds the error last stored by a subclass. getError returns it unchanged, and it is null
   * before any is set.
   */
  @Bindable
  protected LumberjackError mError;

  /**
   * Takes the views already located in the inflated tree. The count is passed on to
   * ViewDataBinding unchanged.
   */
  protected ItemLumberjackErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton copyError, Button errorButton, ExpandableLayout expandableStackTrace,
      TextView stackTrace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyError = copyError;
    this.errorButton = errorButton;
    this.expandableStackTrace = expandableStackTrace;
    this.stackTrace = stackTrace;
  }

  public abstract void setError(@Nullable LumberjackError Error);

  @Nullable
  public LumberjackError getError() {
    return mError;
  }

  /**
   * When attachToRoot is true the new view is added to root. When it is false, root at most
   * supplies layout parameters.
   */
  @NonNull
  public static ItemLumberjackErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLumberjackErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLumberjackErrorBinding>inflateInternal(inflater, R.layout.item_lumberjack_error, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root is left detached and the caller must add it.
   */
  @NonNull
  public static ItemLumberjackErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLumberjackErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLumberjackErrorBinding>inflateInternal(inflater, R.layout.item_lumberjack_error, null, false, component);
  }

  /**
   * The view must be the root of an item_lumberjack_error tree, because the result is cast to this
   * type.
   */
  public static ItemLumberjackErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static ItemLumberjackErrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLumberjackErrorBinding)bind(component, view, R.layout.item_lumberjack_error);
  }
}
