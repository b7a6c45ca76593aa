/*
 * Gives typed access to the views of the item_lead_history layout and holds the LeadStatusRecord
 * shown in them. setItem is abstract, so a subclass decides how the record reaches the views. The
 * static inflate overloads build a new view tree from the layout, and bind wraps a tree that
 * already exists. Each overload without a component argument fills in DataBindingUtil's default
 * component and delegates to the overload that takes one.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.LeadStatusRecord;

public abstract class ItemLeadHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView changerName;

  @NonNull
  public final TextView leadName;

  @NonNull
  public final TextView leadNotesText;

  @NonNull
  public final View listItemDivider;

  @NonNull
  public final ImageView statusIcon;

  /**
   * Holds the record last stored by a subclass. getItem returns it as is, and it is null until one
   * is set.
   */
  @Bindable
  protected LeadStatusRecord mItem;

  /**
   * Receives the five views already located in the inflated tree. _localFieldCount is passed
   * unchanged to ViewDataBinding.
   */
  protected ItemLeadHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView changerName, TextView leadName, TextView leadNotesText, View listItemDivider,
      ImageView statusIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changerName = changerName;
    this.leadName = leadName;
    this.leadNotesText = leadNotesText;
    this.listItemDivider = listItemDivider;
    this.statusIcon = statusIcon;
  }

  public abstract void setItem(@Nullable LeadStatusRecord Item);

  @Nullable
  public LeadStatusRecord getItem() {
    return mItem;
  }

  /**
   * When attachToRoot is true the inflated view is added to root. When it is false, root at most
   * supplies layout parameters and the caller must add the view itself.
   */
  @NonNull
  public static ItemLeadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLeadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLeadHistoryBinding>inflateInternal(inflater, R.layout.item_lead_history, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the inflated root stays detached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ItemLeadHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLeadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLeadHistoryBinding>inflateInternal(inflater, R.layout.item_lead_history, null, false, component);
  }

  /**
   * The view must be the root of an item_lead_history tree, because the delegate casts the result
   * to this type.
   */
  public static ItemLeadHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static ItemLeadHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLeadHistoryBinding)bind(component, view, R.layout.item_lead_history);
  }
}
