/*
 * Gives typed access to the fragment_area_info layout, whose root is a LinearLayout holding a
 * toolbar, tabs, a loading indicator and a NonSwipeableViewPager. inflate creates the view tree
 * unattached, adds it to the parent on request, and passes it to bind. bind resolves the four
 * views by ID or throws naming the missing one.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.NonSwipeableViewPager;

public final class FragmentAreaInfoBinding implements ViewBinding {
  /**
   * Exposed through getRoot with the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar areaLoadingIndicator;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  private FragmentAreaInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar areaLoadingIndicator, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.areaLoadingIndicator = areaLoadingIndicator;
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
  public static FragmentAreaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAreaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so bind sees the layout root. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_area_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAreaInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The ID set just before a failed lookup stays in id when the break exits this block.
    missingId: {
      id = R.id.areaLoadingIndicator;
      ProgressBar areaLoadingIndicator = rootView.findViewById(id);
      if (areaLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The resource ID is view_pager, while the field is named viewPager.
      id = R.id.view_pager;
      NonSwipeableViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's LinearLayout root.
      return new FragmentAreaInfoBinding((LinearLayout) rootView, areaLoadingIndicator, tabs,
          toolbar, viewPager);
    }
    // Reports the missing view by its resource name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
