/*
 * Holds typed references to the views of the fragment_about_job_freemium layout, plus a bindable
 * LoginViewModel slot, and offers static factories that inflate or bind that layout. The overloads
 * without a component fetch DataBindingUtil's default component and forward to the deprecated
 * overloads, which call ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's
 * resource ID. The Impl class in this document looks up the views and passes each one into the
 * protected constructor, so every view field is fixed once construction ends. Only the view model
 * can change afterwards, through setViewModel.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.freemium.viewmodels.LoginViewModel;

/**
 * Callers receive this abstract type from inflate and bind. They read views through the public
 * final fields and the model through getViewModel.
 */
public abstract class FragmentAboutJobFreemiumBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton fragmentAbtJobBtnBck;

  @NonNull
  public final MaterialButton fragmentAbtJobBtnFinish;

  @NonNull
  public final ImageView fragmentAbtJobIvBcg;

  @NonNull
  public final MaterialTextView fragmentAbtJobTermsAndConditions;

  @NonNull
  public final TextView fragmentAbtJobTvOneToGo;

  @NonNull
  public final Guideline guideDivider;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final Guideline guideline17;

  @NonNull
  public final Guideline guideline18;

  @NonNull
  public final Guideline guideline19;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView internetStateTv;

  /**
   * This field is a nested binding for an included layout, not a single view. The form's own views
   * are reached through it.
   */
  @NonNull
  public final AboutJobFormBinding materialCardView;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final View view3;

  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots to track. The Impl passes 2:
   * slot 0 for the nested form binding and slot 1 for the progress-bar LiveData.
   */
  protected FragmentAboutJobFreemiumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton fragmentAbtJobBtnBck, MaterialButton fragmentAbtJobBtnFinish,
      ImageView fragmentAbtJobIvBcg, MaterialTextView fragmentAbtJobTermsAndConditions,
      TextView fragmentAbtJobTvOneToGo, Guideline guideDivider, Guideline guideline16,
      Guideline guideline17, Guideline guideline18, Guideline guideline19, ImageView imageView6,
      TextView internetStateTv, AboutJobFormBinding materialCardView, ProgressBar progressBar3,
      TextView textView11, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentAbtJobBtnBck = fragmentAbtJobBtnBck;
    this.fragmentAbtJobBtnFinish = fragmentAbtJobBtnFinish;
    this.fragmentAbtJobIvBcg = fragmentAbtJobIvBcg;
    this.fragmentAbtJobTermsAndConditions = fragmentAbtJobTermsAndConditions;
    this.fragmentAbtJobTvOneToGo = fragmentAbtJobTvOneToGo;
    this.guideDivider = guideDivider;
    this.guideline16 = guideline16;
    this.guideline17 = guideline17;
    this.guideline18 = guideline18;
    this.guideline19 = guideline19;
    this.imageView6 = imageView6;
    this.internetStateTv = internetStateTv;
    this.materialCardView = materialCardView;
    this.progressBar3 = progressBar3;
    this.textView11 = textView11;
    this.view3 = view3;
  }

  /**
   * In the Impl, this stores the model, marks it dirty and schedules a rebind. A null model is
   * accepted.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentAboutJobFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_about_job_freemium, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAboutJobFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource is fixed here, so the caller only chooses the parent and whether the new
    // view is attached to it.
    return ViewDataBinding.<FragmentAboutJobFreemiumBinding>inflateInternal(inflater, R.layout.fragment_about_job_freemium, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAboutJobFreemiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument overload, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_about_job_freemium, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAboutJobFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned view is not attached to anything.
    return ViewDataBinding.<FragmentAboutJobFreemiumBinding>inflateInternal(inflater, R.layout.fragment_about_job_freemium, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout instead of inflating a new one.
   */
  public static FragmentAboutJobFreemiumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentAboutJobFreemiumBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_about_job_freemium, because
    // that layout ID is what selects the binding class.
    return (FragmentAboutJobFreemiumBinding)bind(component, view, R.layout.fragment_about_job_freemium);
  }
}
