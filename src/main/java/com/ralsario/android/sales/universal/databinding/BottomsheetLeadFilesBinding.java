/*
 * Declares the binding for bottomsheet_lead_files. It holds the RecyclerView, the camera, photos
 * and textView6 TextViews, a plain View, and the bindable handler whose clicks subclasses wire to
 * views. The static inflate and bind overloads go through ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with a DataBindingComponent, and the data-binding library supplies the
 * concrete subclass for the layout. Callers then call setHandler to attach click handling.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFilesBottomSheet;

public abstract class BottomsheetLeadFilesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView bslfRvImages;

  @NonNull
  public final TextView bslfTvCamera;

  @NonNull
  public final TextView bslfTvPhotos;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final View view;

  /**
   * The handler is stored here so that getHandler works for every subclass. Only setHandler, which
   * must also mark the binding dirty and request a rebind, is left abstract.
   */
  @Bindable
  protected LeadFilesBottomSheet.BottomSheetHandler mHandler;

  /**
   * _localFieldCount sizes the superclass's tracking of observable fields. The two subclasses in
   * this package pass 0.
   */
  protected BottomsheetLeadFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView bslfRvImages, TextView bslfTvCamera, TextView bslfTvPhotos, TextView textView6,
      View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bslfRvImages = bslfRvImages;
    this.bslfTvCamera = bslfTvCamera;
    this.bslfTvPhotos = bslfTvPhotos;
    this.textView6 = textView6;
    this.view = view;
  }

  public abstract void setHandler(@Nullable LeadFilesBottomSheet.BottomSheetHandler handler);

  @Nullable
  public LeadFilesBottomSheet.BottomSheetHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static BottomsheetLeadFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component fall back to DataBindingUtil.getDefaultComponent(), so any
    // global binding adapters stay in effect.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetLeadFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomsheetLeadFilesBinding>inflateInternal(inflater, R.layout.bottomsheet_lead_files, root, attachToRoot, component);
  }

  @NonNull
  public static BottomsheetLeadFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetLeadFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is neither attached to a parent nor given a parent for layout params; the caller
    // must add the returned root itself.
    return ViewDataBinding.<BottomsheetLeadFilesBinding>inflateInternal(inflater, R.layout.bottomsheet_lead_files, null, false, component);
  }

  @NonNull
  public static BottomsheetLeadFilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetLeadFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from bottomsheet_lead_files, so that the
    // library returns a binding of this type.
    return (BottomsheetLeadFilesBinding)bind(component, view, R.layout.bottomsheet_lead_files);
  }
}
