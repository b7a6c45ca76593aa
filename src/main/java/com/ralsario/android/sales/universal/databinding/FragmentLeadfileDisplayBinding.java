/*
 * Declares the data-binding surface for the lead file display screen: thirteen view fields
 * covering toolbar controls, a PhotoView for images, a VideoView and a PDFView, plus a bindable
 * Handler that the click listeners call. The class is abstract; FragmentLeadfileDisplayBindingImpl
 * implements setHandler and supplies the views to this constructor. Every inflate and bind
 * overload goes through ViewDataBinding with R.layout.fragment_leadfile_display, either with a
 * component passed by the caller or with the one from DataBindingUtil.getDefaultComponent. Callers
 * set a Handler after creating the binding; until then getHandler returns null.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.AppBarLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.ui.LeadFileDisplayFragment;

public abstract class FragmentLeadfileDisplayBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout cardView;

  @NonNull
  public final AppBarLayout fldAbl;

  @NonNull
  public final ConstraintLayout fldClParent;

  @NonNull
  public final ImageView fldIvDelete;

  @NonNull
  public final PhotoView fldIvImage;

  @NonNull
  public final ImageView fldIvLeftArrow;

  @NonNull
  public final ImageView fldIvRightArrow;

  @NonNull
  public final ImageView fldIvShare;

  @NonNull
  public final TextView fldTlTitle;

  @NonNull
  public final ImageView fldTvCancel;

  @NonNull
  public final VideoView fldVvVideo;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final PDFView pdfView;

  /**
   * Written by setHandler in the subclass; it stays null until a handler is set.
   */
  @Bindable
  protected LeadFileDisplayFragment.Handler mHandler;

  /**
   * Takes views already resolved by the subclass; _localFieldCount tells ViewDataBinding how many
   * observable fields to track, and the subclass passes zero.
   */
  protected FragmentLeadfileDisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout cardView, AppBarLayout fldAbl, ConstraintLayout fldClParent,
      ImageView fldIvDelete, PhotoView fldIvImage, ImageView fldIvLeftArrow,
      ImageView fldIvRightArrow, ImageView fldIvShare, TextView fldTlTitle,
      ImageView fldTvCancel, VideoView fldVvVideo, Guideline guideline3, PDFView pdfView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.fldAbl = fldAbl;
    this.fldClParent = fldClParent;
    this.fldIvDelete = fldIvDelete;
    this.fldIvImage = fldIvImage;
    this.fldIvLeftArrow = fldIvLeftArrow;
    this.fldIvRightArrow = fldIvRightArrow;
    this.fldIvShare = fldIvShare;
    this.fldTlTitle = fldTlTitle;
    this.fldTvCancel = fldTvCancel;
    this.fldVvVideo = fldVvVideo;
    this.guideline3 = guideline3;
    this.pdfView = pdfView;
  }

  /**
   * Implementations must store the handler and schedule a rebind so that the click listeners pick
   * it up.
   */
  public abstract void setHandler(@Nullable LeadFileDisplayFragment.Handler handler);

  @Nullable
  public LeadFileDisplayFragment.Handler getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentLeadfileDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and delegates to the four-argument form; with
    // attachToRoot true and a non-null root, the new view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version of the method is not recommended as it is deprecated.
   */
  @Deprecated
  @NonNull
  public static FragmentLeadfileDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLeadfileDisplayBinding>inflateInternal(inflater, R.layout.fragment_leadfile_display, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLeadfileDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component, so the caller places
    // the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version of the method is not recommended as it is deprecated.
   */
  @Deprecated
  @NonNull
  public static FragmentLeadfileDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLeadfileDisplayBinding>inflateInternal(inflater, R.layout.fragment_leadfile_display, null, false, component);
  }

  @NonNull
  public static FragmentLeadfileDisplayBinding bind(@NonNull View view) {
    // The view tree must have been inflated from fragment_leadfile_display, because the layout ID
    // passed below selects which binding class is built.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version of the method is not recommended as it is deprecated.
   */
  @Deprecated
  @NonNull
  public static FragmentLeadfileDisplayBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the binding found for this layout ID being a
    // FragmentLeadfileDisplayBinding.
    return (FragmentLeadfileDisplayBinding)bind(component, view, R.layout.fragment_leadfile_display);
  }
}
