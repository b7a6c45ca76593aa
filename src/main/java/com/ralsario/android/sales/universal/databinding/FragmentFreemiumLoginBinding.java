/*
 * Abstract data-binding base for fragment_freemium_login, holding the four views as public final
 * fields. The static inflate methods inflate the layout by id through inflateInternal, either with
 * a given component or the default one from DataBindingUtil. bind wraps an already inflated view.
 * The concrete subclass supplies the views from its slot array through the protected constructor.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dd.morphingbutton.impl.IndeterminateProgressButton;
import com.ralsario.android.sales.universal.R;

/**
 * Binding for fragment_freemium_login: the landing image, the login button that morphs into a
 * progress indicator, the try button of the freemium sign-up and the endpoint selector.
 */
public abstract class FragmentFreemiumLoginBinding extends ViewDataBinding {
  /**
   * Final and non-null, assigned once in the constructor from the subclass's slot 4.
   */
  @NonNull
  public final Spinner endpointSelector;

  @NonNull
  public final IndeterminateProgressButton freemiumLoginBtn;

  @NonNull
  public final Button freemiumLoginBtnTry;

  @NonNull
  public final ImageView salesmanImage;

  /**
   * The local field count goes to ViewDataBinding. Subclasses pass 0 because no observable fields
   * are tracked.
   */
  protected FragmentFreemiumLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner endpointSelector, IndeterminateProgressButton freemiumLoginBtn,
      Button freemiumLoginBtnTry, ImageView salesmanImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endpointSelector = endpointSelector;
    this.freemiumLoginBtn = freemiumLoginBtn;
    this.freemiumLoginBtnTry = freemiumLoginBtnTry;
    this.salesmanImage = salesmanImage;
  }

  @NonNull
  public static FragmentFreemiumLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFreemiumLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overload all other inflate forms end at. It inflates this layout id under
    // root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<FragmentFreemiumLoginBinding>inflateInternal(inflater, R.layout.fragment_freemium_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFreemiumLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the result is not attached and its layout params come from no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFreemiumLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFreemiumLoginBinding>inflateInternal(inflater, R.layout.fragment_freemium_login, null, false, component);
  }

  /**
   * Uses the default component. The view must come from this layout, as the cast below requires.
   */
  public static FragmentFreemiumLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFreemiumLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_freemium_login.
    return (FragmentFreemiumLoginBinding)bind(component, view, R.layout.fragment_freemium_login);
  }
}
