/*
 * Declares the single image view and the bindable image Uri for the item_lead_file_bottom layout,
 * leaving setImagePath to the subclass. Every inflate and bind overload ends in ViewDataBinding
 * with R.layout.item_lead_file_bottom, and the result is cast to this type.
 */
package com.ralsario.android.sales.universal.databinding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

public abstract class ItemLeadFileBottomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  /**
   * Last value given to setImagePath; getImagePath returns it without change.
   */
  @Bindable
  protected Uri mImagePath;

  protected ItemLeadFileBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  /**
   * The implementation shown next stores the Uri, marks it dirty and schedules a rebind, so the
   * image updates on the next binding pass, not at once.
   */
  public abstract void setImagePath(@Nullable Uri imagePath);

  @Nullable
  public Uri getImagePath() {
    return mImagePath;
  }

  @NonNull
  public static ItemLeadFileBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeadFileBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemLeadFileBottomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_lead_file_bottom, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLeadFileBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the binding with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeadFileBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemLeadFileBottomBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_lead_file_bottom, null, false, component);
  }

  public static ItemLeadFileBottomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLeadFileBottomBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view by giving the base class this layout's id.
    return (ItemLeadFileBottomBinding)bind(component, view, R.layout.item_lead_file_bottom);
  }
}
