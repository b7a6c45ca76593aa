/*
 * Holds typed references to the views of the fragment_area_org_user_selection layout: a
 * LinearLayout root, a RecyclerView and a Toolbar. Both inflate overloads end in bind, which looks
 * up each required child by id. A missing child makes bind throw instead of returning a partly
 * filled object, so any instance it returns has non-null fields.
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

public final class FragmentAreaOrgUserSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView areaUserSelectionList;

  @NonNull
  public final Toolbar toolbar;

  private FragmentAreaOrgUserSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView areaUserSelectionList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.areaUserSelectionList = areaUserSelectionList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAreaOrgUserSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAreaOrgUserSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching forced off and adds the root by hand, so bind always receives the
    // layout's own root; passing true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_area_org_user_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAreaOrgUserSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to one shared error path, and id still holds the id just tried, so
    // the message names the first missing view.
    missingId: {
      id = R.id.area_user_selection_list;
      RecyclerView areaUserSelectionList = rootView.findViewById(id);
      if (areaUserSelectionList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentAreaOrgUserSelectionBinding((LinearLayout) rootView, areaUserSelectionList,
          toolbar);
    }
    // Turns the numeric id into its resource name, in package:id/entry form, so the exception text
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
