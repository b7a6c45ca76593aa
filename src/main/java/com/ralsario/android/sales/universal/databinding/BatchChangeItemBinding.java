/*
 * Base for the data-bound batch_change_item layout: a title, subtitle, icon and checkmark arranged
 * against a guideline, driven by a LassoBatchChangeItem variable. Inflation and binding go through
 * ViewDataBinding with DataBindingUtil's default component unless a component is passed, and bind
 * casts the result to this type. Setting the item is left to a subclass, while getItem reads the
 * shared mItem field.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.lasso.LassoBatchChangeItem;

public abstract class BatchChangeItemBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final ImageView selectOptionCheckMark;

  @NonNull
  public final ImageView selectOptionIcon;

  @NonNull
  public final TextView selectOptionSubtitle;

  @NonNull
  public final TextView selectOptionTitle;

  /**
   * Starts null; getItem returns it as is, so callers must handle null before an item has been
   * stored.
   */
  @Bindable
  protected LassoBatchChangeItem mItem;

  protected BatchChangeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline10, ImageView selectOptionCheckMark, ImageView selectOptionIcon,
      TextView selectOptionSubtitle, TextView selectOptionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline10 = guideline10;
    this.selectOptionCheckMark = selectOptionCheckMark;
    this.selectOptionIcon = selectOptionIcon;
    this.selectOptionSubtitle = selectOptionSubtitle;
    this.selectOptionTitle = selectOptionTitle;
  }

  /**
   * Declared abstract so a subclass provides the storing; the annotation allows null.
   */
  public abstract void setItem(@Nullable LassoBatchChangeItem item);

  @Nullable
  public LassoBatchChangeItem getItem() {
    return mItem;
  }

  @NonNull
  public static BatchChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default component; root supplies layout params and receives the view only
    // if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.batch_change_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static BatchChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BatchChangeItemBinding>inflateInternal(inflater, R.layout.batch_change_item, root, attachToRoot, component);
  }

  @NonNull
  public static BatchChangeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BatchChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BatchChangeItemBinding>inflateInternal(inflater, R.layout.batch_change_item, null, false, component);
  }

  public static BatchChangeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static BatchChangeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the view with batch_change_item's layout id to ViewDataBinding.bind and casts
    // whatever binding comes back to this type.
    return (BatchChangeItemBinding)bind(component, view, R.layout.batch_change_item);
  }
}
