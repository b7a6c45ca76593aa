/*
 * Wraps the chat_detail_empty layout, whose root is a RelativeLayout, and exposes its
 * chatDetailLoading ProgressBar and its Toolbar. inflate builds the view tree and passes it to
 * bind, which looks up both children by id and throws if either is missing.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ChatDetailEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar chatDetailLoading;

  @NonNull
  public final Toolbar toolbar;

  private ChatDetailEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar chatDetailLoading, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.chatDetailLoading = chatDetailLoading;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDetailEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDetailEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added to it below just when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_detail_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDetailEmptyBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so breaking out of this block makes the exception name the
    // exact view that was absent.
    missingId: {
      id = R.id.chatDetailLoading;
      ProgressBar chatDetailLoading = rootView.findViewById(R.id.chatDetailLoading);
      if (chatDetailLoading == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new ChatDetailEmptyBinding((RelativeLayout) rootView, chatDetailLoading, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing id, for example that of
    // R.id.toolbar when the Toolbar is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
