/*
 * Binds the floating_search_button layout, a CardView that holds a container with a search
 * EditText and an image-button icon. inflate creates the card, and bind resolves the icon,
 * container and text field by id. bind throws with the resource name of the first one missing. The
 * root card is exposed both through getRoot and as floatingSearchParent.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FloatingSearchButtonBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageButton floatingSearchButtonIcon;

  @NonNull
  public final LinearLayout floatingSearchContainer;

  /**
   * Always the same object as rootView, since bind assigns the root card here without any lookup.
   */
  @NonNull
  public final CardView floatingSearchParent;

  @NonNull
  public final EditText floatingSearchView;

  private FloatingSearchButtonBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageButton floatingSearchButtonIcon,
      @NonNull LinearLayout floatingSearchContainer, @NonNull CardView floatingSearchParent,
      @NonNull EditText floatingSearchView) {
    this.rootView = rootView;
    this.floatingSearchButtonIcon = floatingSearchButtonIcon;
    this.floatingSearchContainer = floatingSearchContainer;
    this.floatingSearchParent = floatingSearchParent;
    this.floatingSearchView = floatingSearchView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingSearchButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingSearchButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only, and attaching is done through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.floating_search_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingSearchButtonBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    // The icon and container are checked before the root is cast. If one of them is missing, that
    // view is reported even when the root is not a CardView.
    missingId: {
      id = R.id.floatingSearchButtonIcon;
      AppCompatImageButton floatingSearchButtonIcon = rootView.findViewById(id);
      if (floatingSearchButtonIcon == null) {
        break missingId;
      }

      id = R.id.floatingSearchContainer;
      LinearLayout floatingSearchContainer = rootView.findViewById(id);
      if (floatingSearchContainer == null) {
        break missingId;
      }

      // The root card itself is the search parent.
      CardView floatingSearchParent = (CardView) rootView;

      // Checked after the parent assignment but before construction, so a missing search field
      // still stops any binding from being made.
      id = R.id.floatingSearchView;
      EditText floatingSearchView = rootView.findViewById(id);
      if (floatingSearchView == null) {
        break missingId;
      }

      // rootView is cast to CardView again here. A root of another type would already have thrown
      // ClassCastException at the parent assignment.
      return new FloatingSearchButtonBinding((CardView) rootView, floatingSearchButtonIcon,
          floatingSearchContainer, floatingSearchParent, floatingSearchView);
    }
    // id names the icon, the container or the search field, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
