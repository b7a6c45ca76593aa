/*
 * Binds the area_checkable_user layout, a RelativeLayout row with a profile image, a name and
 * status pair, an assigned indicator and a checkmark. inflate creates the row detached, optionally
 * adds it to a parent, then bind resolves six child views by id and also exposes the root under a
 * second field. Lookup stops at the first missing id and reports it.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class AreaCheckableUserBinding implements ViewBinding {
  /**
   * Same object as layout below; both are set from the root passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so it can be any view class and the assignment in bind never fails on
   * type.
   */
  @NonNull
  public final View assignedIndicator;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final TextView fullName;

  /**
   * Not looked up by id: bind fills it with the root itself, so it cannot be missing.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearLayout nameAndStatus;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView status;

  private AreaCheckableUserBinding(@NonNull RelativeLayout rootView,
      @NonNull View assignedIndicator, @NonNull ImageView checkmark, @NonNull TextView fullName,
      @NonNull RelativeLayout layout, @NonNull LinearLayout nameAndStatus,
      @NonNull ImageView profileImage, @NonNull TextView status) {
    this.rootView = rootView;
    this.assignedIndicator = assignedIndicator;
    this.checkmark = checkmark;
    this.fullName = fullName;
    this.layout = layout;
    this.nameAndStatus = nameAndStatus;
    this.profileImage = profileImage;
    this.status = status;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AreaCheckableUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreaCheckableUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.area_checkable_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreaCheckableUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Resource ids use underscore names while fields use camel case, for example full_name maps
      // to fullName.
      id = R.id.assigned_indicator;
      View assignedIndicator = rootView.findViewById(id);
      if (assignedIndicator == null) {
        break missingId;
      }

      id = R.id.checkmark;
      ImageView checkmark = rootView.findViewById(id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = rootView.findViewById(id);
      if (fullName == null) {
        break missingId;
      }

      // The root is cast here, between the lookups, with no null check; a root that is not a
      // RelativeLayout throws ClassCastException before the remaining ids are tried.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.name_and_status;
      LinearLayout nameAndStatus = rootView.findViewById(id);
      if (nameAndStatus == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      return new AreaCheckableUserBinding((RelativeLayout) rootView, assignedIndicator, checkmark,
          fullName, layout, nameAndStatus, profileImage, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
