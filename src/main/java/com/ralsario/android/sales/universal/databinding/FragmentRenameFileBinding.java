/*
 * Declares the typed handle for the rename-file layout: six final view references plus a protected
 * view model slot that a subclass fills through setViewModel. Every static inflate and bind method
 * goes through ViewDataBinding with layout R.layout.fragment_rename_file. The overloads that take
 * no component argument pass DataBindingUtil.getDefaultComponent(). Callers reach views through
 * the public fields and read the model back with getViewModel.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.RenameFileDialogViewModel;

public abstract class FragmentRenameFileBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final EditText frfTilEntry;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  /**
   * Stays null until the subclass's setViewModel stores a model, so getViewModel returns null
   * before that call.
   */
  @Bindable
  protected RenameFileDialogViewModel mViewModel;

  protected FragmentRenameFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, Button button2, EditText frfTilEntry, TextInputLayout textInputLayout,
      TextView textView4, TextView textView5) {
    // The local field count passed up tells the base class how many observable fields the subclass
    // tracks. The view references are stored after it and are final, so they never change for this
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.button2 = button2;
    this.frfTilEntry = frfTilEntry;
    this.textInputLayout = textInputLayout;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }

  public abstract void setViewModel(@Nullable RenameFileDialogViewModel viewModel);

  @Nullable
  public RenameFileDialogViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentRenameFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRenameFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds the binding object for it, attaching the
    // result to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentRenameFileBinding>inflateInternal(inflater, R.layout.fragment_rename_file, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRenameFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRenameFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view has no parent and no layout params from
    // a container.
    return ViewDataBinding.<FragmentRenameFileBinding>inflateInternal(inflater, R.layout.fragment_rename_file, null, false, component);
  }

  public static FragmentRenameFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRenameFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_rename_file, because the base
    // bind picks the binding class by that layout id.
    return (FragmentRenameFileBinding)bind(component, view, R.layout.fragment_rename_file);
  }
}
