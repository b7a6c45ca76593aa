/*
 * Binds the view_app_navigation layout, with a RelativeLayout root, to typed fields for an account
 * image button, a header frame, header name and email text views, and a RecyclerView. inflate
 * creates the view tree and hands it to bind, which resolves the five children by ID in a fixed
 * order. The private constructor is reached only once all five are found, so every field of a
 * returned binding is non-null.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ViewAppNavigationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton navBtnAccount;

  @NonNull
  public final FrameLayout navHeader;

  @NonNull
  public final TextView navHeaderEmail;

  @NonNull
  public final TextView navHeaderName;

  @NonNull
  public final RecyclerView navRecycler;

  private ViewAppNavigationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton navBtnAccount, @NonNull FrameLayout navHeader,
      @NonNull TextView navHeaderEmail, @NonNull TextView navHeaderName,
      @NonNull RecyclerView navRecycler) {
    this.rootView = rootView;
    this.navBtnAccount = navBtnAccount;
    this.navHeader = navHeader;
    this.navHeaderEmail = navHeaderEmail;
    this.navHeaderName = navHeaderName;
    this.navRecycler = navRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps a single attach path; a
    // null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.view_app_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppNavigationBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ImageButton navBtnAccount = rootView.findViewById(R.id.nav_btn_account);
      if (navBtnAccount == null) {
        id = R.id.nav_btn_account;
        break missingId;
      }
      // Lookups stop at the first gap: if nav_btn_account is found but nav_header is not, id
      // becomes R.id.nav_header and the last three lookups never run, so any later missing views
      // go unreported.
      FrameLayout navHeader = rootView.findViewById(R.id.nav_header);
      if (navHeader == null) {
        id = R.id.nav_header;
        break missingId;
      }
      TextView navHeaderEmail = rootView.findViewById(R.id.nav_header_email);
      if (navHeaderEmail == null) {
        id = R.id.nav_header_email;
        break missingId;
      }
      TextView navHeaderName = rootView.findViewById(R.id.nav_header_name);
      if (navHeaderName == null) {
        id = R.id.nav_header_name;
        break missingId;
      }
      RecyclerView navRecycler = rootView.findViewById(R.id.nav_recycler);
      if (navRecycler == null) {
        id = R.id.nav_recycler;
        break missingId;
      }
      return new ViewAppNavigationBinding((RelativeLayout) rootView, navBtnAccount, navHeader,
          navHeaderEmail, navHeaderName, navRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
