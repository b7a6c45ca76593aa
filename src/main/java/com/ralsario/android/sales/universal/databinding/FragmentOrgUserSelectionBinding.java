/*
 * Binds the org-user selection screen: a LinearLayout root holding a CoordinatorLayout, a
 * TabLayout, a toolbar and a CustomViewPager. inflate builds fragment_org_user_selection,
 * optionally adds it to the parent and calls bind. bind looks up the children in the order
 * coordinator, tabs, toolbar, view pager and stops at the first absent one, throwing with its
 * resource name. A binding is built only with all four views, and they stay fixed for its
 * lifetime.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.CustomViewPager;

public final class FragmentOrgUserSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomViewPager viewPager;

  private FragmentOrgUserSelectionBinding(@NonNull final LinearLayout rootView,
      @NonNull final CoordinatorLayout coordinator, @NonNull final TabLayout tabs,
      @NonNull final Toolbar toolbar, @NonNull final CustomViewPager viewPager) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrgUserSelectionBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrgUserSelectionBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params; attachment is done separately below and requires a
    // non-null parent.
    final View root = inflater.inflate(R.layout.fragment_org_user_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrgUserSelectionBinding bind(@NonNull final View rootView) {
    // Reassigned before every lookup, so after a break it identifies the view that was missing.
    int id;
    // Each failed lookup breaks out of this block to the exception; only when all four succeed
    // does the return run.
    missingId: {
      id = R.id.coordinator;
      final CoordinatorLayout coordinator = rootView.findViewById(id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.tabs;
      final TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      final CustomViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new FragmentOrgUserSelectionBinding((LinearLayout) rootView, coordinator, tabs,
          toolbar, viewPager);
    }
    // For example, if only the view pager is absent, the message ends with package:id/view_pager.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
