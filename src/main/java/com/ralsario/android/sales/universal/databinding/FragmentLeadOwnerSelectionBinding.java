/*
 * Wraps the lead-owner selection layout, exposing its LinearLayout root plus a RecyclerView list,
 * a DragScrollBar and a Toolbar as final fields. Callers either inflate, which creates the view
 * tree and passes it to bind, or call bind on a tree that is already inflated. bind looks up the
 * three children in a fixed order and builds the binding only once all of them are found;
 * otherwise it throws with the resource name of the missing ID.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

public final class FragmentLeadOwnerSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView changeLeadOwnerList;

  @NonNull
  public final DragScrollBar dragScrollBar;

  @NonNull
  public final Toolbar toolbar;

  private FragmentLeadOwnerSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView changeLeadOwnerList, @NonNull DragScrollBar dragScrollBar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.changeLeadOwnerList = changeLeadOwnerList;
    this.dragScrollBar = dragScrollBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeadOwnerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadOwnerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step, so a true attachToParent with a null parent cannot
    // succeed.
    View root = inflater.inflate(R.layout.fragment_lead_owner_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeadOwnerSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order (list, scroll bar, toolbar) and the first null ends the chain, so
    // the exception names only the first missing view even when several are absent.
    missingId: {
      id = R.id.change_lead_owner_list;
      RecyclerView changeLeadOwnerList = rootView.findViewById(id);
      if (changeLeadOwnerList == null) {
        break missingId;
      }

      id = R.id.dragScrollBar;
      DragScrollBar dragScrollBar = rootView.findViewById(id);
      if (dragScrollBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast holds only when the layout's root is a LinearLayout; a different root type raises
      // ClassCastException rather than the missing-view error.
      return new FragmentLeadOwnerSelectionBinding((LinearLayout) rootView, changeLeadOwnerList,
          dragScrollBar, toolbar);
    }
    // getResourceName turns the numeric ID into its resource name so the message says which view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
