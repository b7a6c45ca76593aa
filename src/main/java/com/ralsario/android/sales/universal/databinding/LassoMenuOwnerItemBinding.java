/*
 * Abstract data-binding class for the lasso_menu_owner_item layout, exposing its single
 * MaterialButton. All its static inflate and bind overloads go through ViewDataBinding with this
 * layout ID. The non-deprecated overloads fill in DataBindingUtil's default component and then
 * delegate to the deprecated versions that take a component. The concrete subclass
 * LassoMenuOwnerItemBindingImpl supplies the button and the dirty-flag logic.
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

public abstract class LassoMenuOwnerItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton lassoMenuOwnerItemBtName;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; it is passed straight
   * through to ViewDataBinding.
   */
  protected LassoMenuOwnerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton lassoMenuOwnerItemBtName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lassoMenuOwnerItemBtName = lassoMenuOwnerItemBtName;
  }

  @NonNull
  public static LassoMenuOwnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LassoMenuOwnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and obtains the matching binding from the data-binding
    // runtime; the generic argument fixes the result type.
    return ViewDataBinding.<LassoMenuOwnerItemBinding>inflateInternal(inflater, R.layout.lasso_menu_owner_item, root, attachToRoot, component);
  }

  @NonNull
  public static LassoMenuOwnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LassoMenuOwnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attachment.
    return ViewDataBinding.<LassoMenuOwnerItemBinding>inflateInternal(inflater, R.layout.lasso_menu_owner_item, null, false, component);
  }

  public static LassoMenuOwnerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LassoMenuOwnerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited three-argument bind finds the binding for this layout ID on an
    // already-inflated view, and the result is cast to this class.
    return (LassoMenuOwnerItemBinding)bind(component, view, R.layout.lasso_menu_owner_item);
  }
}
