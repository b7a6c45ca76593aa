/*
 * Declares the abstract data-binding class for fragment_done_login_freemium, holding two
 * TextViews, two ImageViews and a MaterialButton. The static inflate and bind methods return a
 * concrete subclass chosen by ViewDataBinding, which matches the layout id. Overloads without a
 * component pass DataBindingUtil's default component, and every path ends in inflateInternal or
 * ViewDataBinding.bind.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralsario.android.sales.universal.R;

/**
 * Abstract, so callers get the subclass that ViewDataBinding creates from the layout id and never
 * construct this type directly.
 */
public abstract class FragmentDoneLoginFreemiumBinding extends ViewDataBinding {
  @NonNull
  public final TextView almostDone;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView checkYourEmail;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView ralsarioLogo;

  /**
   * _localFieldCount is handed to ViewDataBinding, which sizes its tracking of observable fields
   * from it; subclasses supply the views they located.
   */
  protected FragmentDoneLoginFreemiumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView almostDone, ImageView backgroundImage, TextView checkYourEmail,
      MaterialButton loginButton, ImageView ralsarioLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.almostDone = almostDone;
    this.backgroundImage = backgroundImage;
    this.checkYourEmail = checkYourEmail;
    this.loginButton = loginButton;
    this.ralsarioLogo = ralsarioLogo;
  }

  @NonNull
  public static FragmentDoneLoginFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers that don't pass one get the same
    // adapters as DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDoneLoginFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and, when attachToRoot is true, attaches it to root,
    // then returns the binding created for R.layout.fragment_done_login_freemium.
    return ViewDataBinding.<FragmentDoneLoginFreemiumBinding>inflateInternal(inflater, R.layout.fragment_done_login_freemium, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDoneLoginFreemiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDoneLoginFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDoneLoginFreemiumBinding>inflateInternal(inflater, R.layout.fragment_done_login_freemium, null, false, component);
  }

  public static FragmentDoneLoginFreemiumBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDoneLoginFreemiumBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The static bind looks up the binding class registered for this layout id and attaches it to
    // view; the cast holds only when view was inflated from that layout.
    return (FragmentDoneLoginFreemiumBinding)bind(component, view, R.layout.fragment_done_login_freemium);
  }
}
