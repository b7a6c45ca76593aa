/*
 * Declares the typed binding for the lead_info_icons layout: four buttons (call, email, navigate,
 * text) inside a ConstraintLayout, plus one bindable handler variable. Every inflate and bind
 * overload ends in the ViewDataBinding base, which builds the concrete subclass. That subclass
 * implements setHandler and wires the button clicks to the handler.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment;

public abstract class LeadInfoIconsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnEmail;

  @NonNull
  public final Button btnNavigate;

  @NonNull
  public final Button btnText;

  @NonNull
  public final ConstraintLayout leadCardLAction;

  /**
   * Read back by getHandler and by the subclass when it attaches click listeners. It stays null
   * until setHandler is called.
   */
  @Bindable
  protected LeadInfoFragment.LeadInfoFragmentHandler mHandler;

  /**
   * The view arguments arrive already found and cast by the subclass, in the order of the
   * parameters.
   */
  protected LeadInfoIconsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCall, Button btnEmail, Button btnNavigate, Button btnText,
      ConstraintLayout leadCardLAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCall = btnCall;
    this.btnEmail = btnEmail;
    this.btnNavigate = btnNavigate;
    this.btnText = btnText;
    this.leadCardLAction = leadCardLAction;
  }

  /**
   * Implemented in the subclass, which stores the handler, marks it dirty and schedules a rebind;
   * no listeners change until that rebind runs.
   */
  public abstract void setHandler(@Nullable LeadInfoFragment.LeadInfoFragmentHandler handler);

  @Nullable
  public LeadInfoFragment.LeadInfoFragmentHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static LeadInfoIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads pass DataBindingUtil's default component, which is null unless
    // the app registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeadInfoIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.lead_info_icons and returns a binding of this type;
    // attachToRoot decides whether the new view is added to root.
    return ViewDataBinding.<LeadInfoIconsBinding>inflateInternal(inflater, R.layout.lead_info_icons, root, attachToRoot, component);
  }

  @NonNull
  public static LeadInfoIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeadInfoIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LeadInfoIconsBinding>inflateInternal(inflater, R.layout.lead_info_icons, null, false, component);
  }

  public static LeadInfoIconsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LeadInfoIconsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind checks that the view belongs to lead_info_icons before the result is cast.
    return (LeadInfoIconsBinding)bind(component, view, R.layout.lead_info_icons);
  }
}
