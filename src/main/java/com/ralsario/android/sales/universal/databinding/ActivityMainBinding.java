/*
 * Wraps the activity_main layout, whose root is a DrawerLayout holding a CoordinatorLayout for the
 * main content and a NavDrawerView. inflate builds the layout detached and passes it to bind. bind
 * takes the root itself as the drawer, then requires both children and throws on the first one it
 * cannot find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.nav.drawer.NavDrawerView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Refers to the same object as rootView, because bind uses the root itself as the drawer instead
   * of looking it up by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainContentCoordinator;

  @NonNull
  public final NavDrawerView navView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull CoordinatorLayout mainContentCoordinator, @NonNull NavDrawerView navView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainContentCoordinator = mainContentCoordinator;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so bind gets the DrawerLayout and not the parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out to the error below.
    int id;
    missingId: {
      // This cast comes before any null check, so a root that is not a DrawerLayout throws
      // ClassCastException rather than the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_content_coordinator;
      CoordinatorLayout mainContentCoordinator = rootView.findViewById(id);
      if (mainContentCoordinator == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavDrawerView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as drawerLayout, so getRoot() and drawerLayout
      // both return the same DrawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, mainContentCoordinator,
          navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
