/*
 * Wraps the item_freemium_about_menu layout, whose root is itself a TextView, so getRoot and
 * tvItem return the same view. Both inflate overloads end in bind, and bind can also be called on
 * a view that already exists.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ItemFreemiumAboutMenuBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvItem;

  private ItemFreemiumAboutMenuBinding(@NonNull TextView rootView, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreemiumAboutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreemiumAboutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the view joins the parent only through the explicit addView
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_freemium_about_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreemiumAboutMenuBinding bind(@NonNull View rootView) {
    // The check keeps its own message, "rootView", even though the parameter is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast straight to TextView because the layout's only view is its root; a root of
    // any other type throws ClassCastException here.
    TextView tvItem = (TextView) rootView;

    return new ItemFreemiumAboutMenuBinding((TextView) rootView, tvItem);
  }
}
