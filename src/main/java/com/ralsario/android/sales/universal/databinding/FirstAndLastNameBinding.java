/*
 * Declares the data-binding class for the first_and_last_name layout and exposes its first-name
 * and last-name TextInputEditText fields. Every static inflate and bind method ends in
 * ViewDataBinding's static helpers with that layout id, and those helpers return an instance of a
 * concrete subclass. The overloads without a component pass DataBindingUtil's default component.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ralsario.android.sales.universal.R;

public abstract class FirstAndLastNameBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputEditText lastName;

  /**
   * Subclasses supply the views they found. The first three arguments go unchanged to
   * ViewDataBinding.
   */
  protected FirstAndLastNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText firstName, TextInputEditText lastName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstName = firstName;
    this.lastName = lastName;
  }

  @NonNull
  public static FirstAndLastNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the process-wide default component, which stays null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FirstAndLastNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the plain view bindings, here the library call itself handles attaching to root
    // through attachToRoot.
    return ViewDataBinding.<FirstAndLastNameBinding>inflateInternal(inflater, R.layout.first_and_last_name, root, attachToRoot, component);
  }

  @NonNull
  public static FirstAndLastNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FirstAndLastNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result is detached and has no container layout
    // params.
    return ViewDataBinding.<FirstAndLastNameBinding>inflateInternal(inflater, R.layout.first_and_last_name, null, false, component);
  }

  @NonNull
  public static FirstAndLastNameBinding bind(@NonNull View view) {
    // Binds an already-inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FirstAndLastNameBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the inherited static bind with this layout id, and the cast relies on the library
    // returning a binding for first_and_last_name.
    return (FirstAndLastNameBinding)bind(component, view, R.layout.first_and_last_name);
  }
}
