/*
 * Declares the view fields and the two bindable variables, a Lead and a LeadFile, for the
 * item_lead_file layout. setLead and setLeadFile are left to the subclasses shown next to it. The
 * static inflate and bind methods all go through ViewDataBinding with R.layout.item_lead_file and
 * cast the result to this type. A subclass passes null for any view its layout variant lacks, so
 * guideline2 or guideline7 may be null at run time.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadFile;
import com.ralsario.android.widget.SwipeLayout;

public abstract class ItemLeadFileBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout centralContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final ImageView iflIvDownload;

  @NonNull
  public final ImageView ilfIvThumbnail;

  @NonNull
  public final FrameLayout ilfLlDelete;

  @NonNull
  public final LinearLayout ilfLlRemoveFromDevice;

  @NonNull
  public final ProgressBar ilfPbDownloading;

  @NonNull
  public final SwipeLayout ilfSlMain;

  @NonNull
  public final TextView ilfTvDateModified;

  @NonNull
  public final TextView ilfTvFileName;

  @NonNull
  public final View view;

  /**
   * Holds the value last given to setLead; the subclasses read it when bindings run, and getLead
   * returns it as is.
   */
  @Bindable
  protected Lead mLead;

  /**
   * Holds the value last given to setLeadFile; it is the source for the title, date, download
   * state and right-swipe state in the subclasses.
   */
  @Bindable
  protected LeadFile mLeadFile;

  protected ItemLeadFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout centralContainer, Guideline guideline, Guideline guideline2,
      Guideline guideline7, ImageView iflIvDownload, ImageView ilfIvThumbnail,
      FrameLayout ilfLlDelete, LinearLayout ilfLlRemoveFromDevice,
      ProgressBar ilfPbDownloading, SwipeLayout ilfSlMain, TextView ilfTvDateModified,
      TextView ilfTvFileName, View view) {
    // Views arrive already resolved by the subclass; _localFieldCount goes to the base class
    // unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.centralContainer = centralContainer;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline7 = guideline7;
    this.iflIvDownload = iflIvDownload;
    this.ilfIvThumbnail = ilfIvThumbnail;
    this.ilfLlDelete = ilfLlDelete;
    this.ilfLlRemoveFromDevice = ilfLlRemoveFromDevice;
    this.ilfPbDownloading = ilfPbDownloading;
    this.ilfSlMain = ilfSlMain;
    this.ilfTvDateModified = ilfTvDateModified;
    this.ilfTvFileName = ilfTvFileName;
    this.view = view;
  }

  /**
   * In the subclasses shown, the setter stores the value, sets a dirty bit, notifies listeners and
   * requests a rebind instead of touching views directly.
   */
  public abstract void setLead(@Nullable Lead lead);

  public abstract void setLeadFile(@Nullable LeadFile leadFile);

  @Nullable
  public LeadFile getLeadFile() {
    return mLeadFile;
  }

  @Nullable
  public Lead getLead() {
    return mLead;
  }

  @NonNull
  public static ItemLeadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil, so this overload behaves like the
    // deprecated four-argument one called with that default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemLeadFileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_lead_file, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLeadFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload that inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemLeadFileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_lead_file, null, false, component);
  }

  public static ItemLeadFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLeadFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to build for the view, and the result is
    // cast to this type.
    return (ItemLeadFileBinding)bind(component, view, R.layout.item_lead_file);
  }
}
