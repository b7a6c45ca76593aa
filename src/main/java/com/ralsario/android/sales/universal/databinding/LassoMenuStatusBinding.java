/*
 * Abstract data-binding class for the lasso_menu_status layout, holding a count TextView and an
 * icon MaterialButton. The static inflate overloads send the layout ID to
 * ViewDataBinding.inflateInternal, and bind on an existing view goes through ViewDataBinding's
 * lookup. Overloads without a component argument substitute DataBindingUtil's default component. A
 * generated subclass resolves the two views and passes them to the protected constructor.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralsario.android.sales.universal.R;

public abstract class LassoMenuStatusBinding extends ViewDataBinding {
  @NonNull
  public final TextView lassoMenuStatusCount;

  @NonNull
  public final MaterialButton lassoMenuStatusIcon;

  protected LassoMenuStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lassoMenuStatusCount, MaterialButton lassoMenuStatusIcon) {
    // The base class stores the root and the component; both views must already be resolved by the
    // subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.lassoMenuStatusCount = lassoMenuStatusCount;
    this.lassoMenuStatusIcon = lassoMenuStatusIcon;
  }

  @NonNull
  public static LassoMenuStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LassoMenuStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LassoMenuStatusBinding>inflateInternal(inflater, R.layout.lasso_menu_status, root, attachToRoot, component);
  }

  @NonNull
  public static LassoMenuStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LassoMenuStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the returned tree is not yet in any hierarchy.
    return ViewDataBinding.<LassoMenuStatusBinding>inflateInternal(inflater, R.layout.lasso_menu_status, null, false, component);
  }

  public static LassoMenuStatusBinding bind(@NonNull View view) {
    // The view must come from the lasso_menu_status layout, because the lookup is keyed by that
    // layout ID.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LassoMenuStatusBinding bind(@NonNull View view, @Nullable Object component) {
    return (LassoMenuStatusBinding)bind(component, view, R.layout.lasso_menu_status);
  }
}
