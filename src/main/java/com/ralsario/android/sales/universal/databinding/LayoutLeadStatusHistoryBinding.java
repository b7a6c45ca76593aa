/*
 * View binding for layout_lead_status_history, whose views are placed directly into a
 * caller-supplied parent instead of having a root of their own. inflate adds the layout's children
 * to the parent and then binds against the parent. As a result, rootView is that parent, and the
 * RecyclerView and TextView are found among its descendants.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

import java.util.Objects;

public final class LayoutLeadStatusHistoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView leadHistoryRv;

  @NonNull
  public final TextView textView;

  private LayoutLeadStatusHistoryBinding(@NonNull View rootView,
      @NonNull RecyclerView leadHistoryRv, @NonNull TextView textView) {
    this.rootView = rootView;
    this.leadHistoryRv = leadHistoryRv;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLeadStatusHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the inflated views are attached to it, and the binding's root
    // is the parent itself.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so no separate addView is needed.
    inflater.inflate(R.layout.layout_lead_status_history, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutLeadStatusHistoryBinding bind(@NonNull View rootView) {
    // id holds the ID of the view being looked up, reported if it is missing.
    int id;
    missingId: {
      id = R.id.leadHistoryRv;
      RecyclerView leadHistoryRv = rootView.findViewById(id);
      if (leadHistoryRv == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // rootView stays an uncast View, since it is whatever container was passed in.
      return new LayoutLeadStatusHistoryBinding(rootView, leadHistoryRv, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
