/*
 * Declares the typed view fields and the static ways to get an instance. The inflate overloads all
 * go through ViewDataBinding.inflateInternal with the about_job_form layout. They differ only in
 * parent, attach flag and binding component, and those without a component use DataBindingUtil's
 * default. bind wraps a view that is already inflated. The fields are final and set once, by the
 * constructor, from the views the concrete binding found.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralsario.android.sales.universal.R;

/**
 * Binding for about_job_form, the job card of the freemium sign-up: the company name field and
 * the four drop-down fields, each inside its text input layout. It has no variables.
 */
public abstract class AboutJobFormBinding extends ViewDataBinding {
  /**
   * Each TextInputLayout field has a matching input field: a TextInputEditText for the company
   * name and an AutoCompleteTextView for each of the other four.
   */
  @NonNull
  public final TextInputEditText fragmentAbtJobEdtCompName;

  @NonNull
  public final TextInputLayout fragmentAbtJobTilCompName;

  @NonNull
  public final TextInputLayout fragmentAbtJobTilHwYouSell;

  @NonNull
  public final TextInputLayout fragmentAbtJobTilIndustry;

  @NonNull
  public final TextInputLayout fragmentAbtJobTilJobTitle;

  @NonNull
  public final TextInputLayout fragmentAbtJobTilNumOfReps;

  @NonNull
  public final AutoCompleteTextView fragmentAbtJobTvHwYouSell;

  @NonNull
  public final AutoCompleteTextView fragmentAbtJobTvIndustry;

  @NonNull
  public final AutoCompleteTextView fragmentAbtJobTvJobTitle;

  @NonNull
  public final AutoCompleteTextView fragmentAbtJobTvNumOfReps;

  /**
   * _localFieldCount is the number of observable objects the binding watches, and the concrete
   * binding passes 0.
   */
  protected AboutJobFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText fragmentAbtJobEdtCompName, TextInputLayout fragmentAbtJobTilCompName,
      TextInputLayout fragmentAbtJobTilHwYouSell, TextInputLayout fragmentAbtJobTilIndustry,
      TextInputLayout fragmentAbtJobTilJobTitle, TextInputLayout fragmentAbtJobTilNumOfReps,
      AutoCompleteTextView fragmentAbtJobTvHwYouSell, AutoCompleteTextView fragmentAbtJobTvIndustry,
      AutoCompleteTextView fragmentAbtJobTvJobTitle,
      AutoCompleteTextView fragmentAbtJobTvNumOfReps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentAbtJobEdtCompName = fragmentAbtJobEdtCompName;
    this.fragmentAbtJobTilCompName = fragmentAbtJobTilCompName;
    this.fragmentAbtJobTilHwYouSell = fragmentAbtJobTilHwYouSell;
    this.fragmentAbtJobTilIndustry = fragmentAbtJobTilIndustry;
    this.fragmentAbtJobTilJobTitle = fragmentAbtJobTilJobTitle;
    this.fragmentAbtJobTilNumOfReps = fragmentAbtJobTilNumOfReps;
    this.fragmentAbtJobTvHwYouSell = fragmentAbtJobTvHwYouSell;
    this.fragmentAbtJobTvIndustry = fragmentAbtJobTvIndustry;
    this.fragmentAbtJobTvJobTitle = fragmentAbtJobTvJobTitle;
    this.fragmentAbtJobTvNumOfReps = fragmentAbtJobTvNumOfReps;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the returned binding's root
   * is not added to it.
   */
  @NonNull
  public static AboutJobFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout binds nothing, so the component passed here has no effect on the views.
   */
  @NonNull
  @Deprecated
  public static AboutJobFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AboutJobFormBinding>inflateInternal(inflater, R.layout.about_job_form, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters until it is added somewhere.
   */
  @NonNull
  public static AboutJobFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AboutJobFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AboutJobFormBinding>inflateInternal(inflater, R.layout.about_job_form, null, false, component);
  }

  /**
   * For a view already inflated from about_job_form by other means, such as a plain
   * LayoutInflater.
   */
  public static AboutJobFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutJobFormBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from about_job_form.
    return (AboutJobFormBinding)bind(component, view, R.layout.about_job_form);
  }
}
