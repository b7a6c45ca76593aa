/*
 * Binds a dialog layout with a FrameLayout root by inflating it and looking up two required views,
 * an auto-complete text field and a progress bar. bind fails with an exception naming the first
 * view it cannot find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentSlackItDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatAutoCompleteTextView enterChannel;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentSlackItDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatAutoCompleteTextView enterChannel, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.enterChannel = enterChannel;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlackItDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSlackItDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root here only when asked; parent must be
    // non-null when attachToParent is true, or addView is called on null.
    View root = inflater.inflate(R.layout.fragment_slack_it_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlackItDialogBinding bind(@NonNull View rootView) {
    // In this labeled block, each failed lookup breaks out while id still holds the missing view's
    // id, which becomes its resource name in the exception message.
    int id;
    missingId: {
      id = R.id.enterChannel;
      AppCompatAutoCompleteTextView enterChannel = (AppCompatAutoCompleteTextView) rootView.findViewById(id);
      if (enterChannel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires rootView to be a FrameLayout.
      return new FragmentSlackItDialogBinding((FrameLayout) rootView, enterChannel, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
