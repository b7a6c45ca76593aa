/*
 * Declares the binding for the tabbed pager fragment: a toolbar, a popup text view, a tab layout
 * and a custom view pager, all fixed in the constructor. Every static factory passes the same
 * layout resource to the ViewDataBinding base, and the overloads without a component fill in
 * DataBindingUtil's default. There is no bindable variable, so a binding of this type only exposes
 * views.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.CustomViewPager;

/**
 * Binding for fragment_toolbar_tab_pager_sliding: tabs over a view pager, with a toolbar that
 * holds the filter-by text. It has no variables.
 */
public abstract class FragmentToolbarTabPagerSlidingBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar parentToolbar;

  @NonNull
  public final TextView popupText;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * The views arrive already found by the subclass. A view added to the layout needs a field and
   * parameter here and a matching slot and cast there.
   */
  protected FragmentToolbarTabPagerSlidingBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      Toolbar parentToolbar, TextView popupText, TabLayout tabs, CustomViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentToolbar = parentToolbar;
    this.popupText = popupText;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentToolbarTabPagerSlidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false keeps the view out of root while still using root for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentToolbarTabPagerSlidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, typed by the
    // explicit type argument.
    return ViewDataBinding.<FragmentToolbarTabPagerSlidingBinding>inflateInternal(inflater, R.layout.fragment_toolbar_tab_pager_sliding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentToolbarTabPagerSlidingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so layout params on the XML root are not applied until the caller adds the view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentToolbarTabPagerSlidingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentToolbarTabPagerSlidingBinding>inflateInternal(inflater, R.layout.fragment_toolbar_tab_pager_sliding, null, false, component);
  }

  public static FragmentToolbarTabPagerSlidingBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentToolbarTabPagerSlidingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_toolbar_tab_pager_sliding.
    return (FragmentToolbarTabPagerSlidingBinding)bind(component, view, R.layout.fragment_toolbar_tab_pager_sliding);
  }
}
