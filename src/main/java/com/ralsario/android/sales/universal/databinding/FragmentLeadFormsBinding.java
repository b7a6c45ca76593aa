/*
 * Binds a layout whose root is itself a RecyclerView, so bind does no lookup and exposes that one
 * view both as the root and as list.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentLeadFormsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private FragmentLeadFormsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeadFormsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadFormsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the RecyclerView itself; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_lead_forms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeadFormsBinding bind(@NonNull View rootView) {
    // Checked explicitly because no findViewById call here would fail first; the annotation alone
    // does not enforce it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object as rootView; a root of any other type fails this cast.
    RecyclerView list = (RecyclerView) rootView;

    return new FragmentLeadFormsBinding((RecyclerView) rootView, list);
  }
}
