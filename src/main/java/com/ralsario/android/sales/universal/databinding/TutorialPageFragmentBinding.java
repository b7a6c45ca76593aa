/*
 * Declares the picture and note views that every tutorial_page_fragment variant exposes, and the
 * static entry points that produce a binding for that layout. Each overload without a component
 * fills in DataBindingUtil.getDefaultComponent and calls the matching deprecated overload. That
 * overload leaves inflating and building the concrete binding to the ViewDataBinding methods it
 * calls.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;

/**
 * Binding for tutorial_page_fragment, one tutorial page: its picture and its note. Every
 * variant has the same views and no variables.
 */
public abstract class TutorialPageFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView noteText;

  @NonNull
  public final ImageView onBoardingDrawable;

  /**
   * _localFieldCount is the number of observed fields a subclass tracks; the Impl classes pass 0.
   */
  protected TutorialPageFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView noteText, ImageView onBoardingDrawable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteText = noteText;
    this.onBoardingDrawable = onBoardingDrawable;
  }

  @NonNull
  public static TutorialPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot only takes effect when a root is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates tutorial_page_fragment into root, attached or not as attachToRoot says, and returns
    // the binding the library builds for the inflated view.
    return ViewDataBinding.<TutorialPageFragmentBinding>inflateInternal(inflater, R.layout.tutorial_page_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TutorialPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the view is never attached, so the caller must add getRoot to a container
    // itself.
    return ViewDataBinding.<TutorialPageFragmentBinding>inflateInternal(inflater, R.layout.tutorial_page_fragment, null, false, component);
  }

  public static TutorialPageFragmentBinding bind(@NonNull View view) {
    // Goes through the default component to the deprecated overload, which looks up the binding by
    // this layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TutorialPageFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from tutorial_page_fragment.
    return (TutorialPageFragmentBinding)bind(component, view, R.layout.tutorial_page_fragment);
  }
}
