/*
 * Wraps one row of the active_users_list_item layout: a FrameLayout root holding a name text, a
 * date text, a profile image and two layouts, swipeable and leavebehind. Callers inflate through
 * either inflate overload, or bind a row view that already exists, which is how a reused row is
 * bound again. Every one of the six views is required, and bind fails on the first one it cannot
 * find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ActiveUsersListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final LinearLayout leavebehind;

  @NonNull
  public final LinearLayout name;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView startEndDate;

  @NonNull
  public final RelativeLayout swipeable;

  private ActiveUsersListItemBinding(@NonNull FrameLayout rootView, @NonNull TextView fullName,
      @NonNull LinearLayout leavebehind, @NonNull LinearLayout name,
      @NonNull ImageView profileImage, @NonNull TextView startEndDate,
      @NonNull RelativeLayout swipeable) {
    this.rootView = rootView;
    this.fullName = fullName;
    this.leavebehind = leavebehind;
    this.name = name;
    this.profileImage = profileImage;
    this.startEndDate = startEndDate;
    this.swipeable = swipeable;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveUsersListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveUsersListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the row's FrameLayout, not the parent, is passed to bind; with
    // attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.active_users_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveUsersListItemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out to the error below.
    int id;
    // Checks run in field order: full_name, leavebehind, name, profile_image, start_end_date,
    // swipeable. If both leavebehind and swipeable are missing, only leavebehind is reported.
    missingId: {
      // The resource ids use snake case (full_name) while the fields use camel case (fullName); a
      // search by id has to use the snake-case name.
      id = R.id.full_name;
      TextView fullName = rootView.findViewById(id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.leavebehind;
      LinearLayout leavebehind = rootView.findViewById(id);
      if (leavebehind == null) {
        break missingId;
      }

      id = R.id.name;
      LinearLayout name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.start_end_date;
      TextView startEndDate = rootView.findViewById(id);
      if (startEndDate == null) {
        break missingId;
      }

      id = R.id.swipeable;
      RelativeLayout swipeable = rootView.findViewById(id);
      if (swipeable == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException even though
      // every lookup passed.
      return new ActiveUsersListItemBinding((FrameLayout) rootView, fullName, leavebehind, name,
          profileImage, startEndDate, swipeable);
    }
    // Reached only by a break, with id left on the failing lookup, so the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
