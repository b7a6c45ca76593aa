/*
 * Binds the row layout lead_change_owner_item to typed fields: a RelativeLayout root holding two
 * ImageViews and three TextViews. Callers either inflate a new row or pass bind an
 * already-inflated view. Both paths end in bind, which looks up each child by id and fails fast if
 * any is absent, so a built binding always holds non-null views.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class LeadChangeOwnerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonOwnerChangeUserSelected;

  @NonNull
  public final ImageView imageViewOwnerChangeUserProfile;

  @NonNull
  public final TextView textViewAlphabeticalIndexLabel;

  @NonNull
  public final TextView textViewOwnerChangeNameUser;

  @NonNull
  public final TextView textViewOwnerChangeUserRole;

  private LeadChangeOwnerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView buttonOwnerChangeUserSelected,
      @NonNull ImageView imageViewOwnerChangeUserProfile,
      @NonNull TextView textViewAlphabeticalIndexLabel,
      @NonNull TextView textViewOwnerChangeNameUser,
      @NonNull TextView textViewOwnerChangeUserRole) {
    this.rootView = rootView;
    this.buttonOwnerChangeUserSelected = buttonOwnerChangeUserSelected;
    this.imageViewOwnerChangeUserProfile = imageViewOwnerChangeUserProfile;
    this.textViewAlphabeticalIndexLabel = textViewAlphabeticalIndexLabel;
    this.textViewOwnerChangeNameUser = textViewOwnerChangeNameUser;
    this.textViewOwnerChangeUserRole = textViewOwnerChangeUserRole;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeadChangeOwnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no parent is available to supply layout params for the row's
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeadChangeOwnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches (the third argument is always false); the parent is used only to
    // build the root's layout params. Attachment then happens by hand through addView. If
    // attachToParent is true while parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.lead_change_owner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeadChangeOwnerItemBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    int id;
    // Each lookup either succeeds and falls through to the next one, or leaves the labeled block
    // at the first null. Only the return inside the block skips the throw below.
    missingId: {
      id = R.id.button_owner_change_user_selected;
      ImageView buttonOwnerChangeUserSelected = rootView.findViewById(id);
      if (buttonOwnerChangeUserSelected == null) {
        break missingId;
      }

      id = R.id.image_view_owner_change_user_profile;
      ImageView imageViewOwnerChangeUserProfile = rootView.findViewById(id);
      if (imageViewOwnerChangeUserProfile == null) {
        break missingId;
      }

      id = R.id.text_view_alphabetical_index_label;
      TextView textViewAlphabeticalIndexLabel = rootView.findViewById(id);
      if (textViewAlphabeticalIndexLabel == null) {
        break missingId;
      }

      id = R.id.text_view_owner_change_name_user;
      TextView textViewOwnerChangeNameUser = rootView.findViewById(id);
      if (textViewOwnerChangeNameUser == null) {
        break missingId;
      }

      id = R.id.text_view_owner_change_user_role;
      TextView textViewOwnerChangeUserRole = rootView.findViewById(id);
      if (textViewOwnerChangeUserRole == null) {
        break missingId;
      }

      // The cast requires the given root to be a RelativeLayout; any other view type throws
      // ClassCastException here.
      return new LeadChangeOwnerItemBinding((RelativeLayout) rootView,
          buttonOwnerChangeUserSelected, imageViewOwnerChangeUserProfile,
          textViewAlphabeticalIndexLabel, textViewOwnerChangeNameUser, textViewOwnerChangeUserRole);
    }
    // getResourceName gives a name in the form package:id/entry. For example, if
    // text_view_owner_change_user_role is absent, the message ends with
    // id/text_view_owner_change_user_role.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
