/*
 * Wraps the inflated lead form layout in a holder of typed view references, so callers avoid
 * repeated lookups. inflate inflates the layout and hands the root to bind. bind finds each
 * required child by id and builds the holder through the private constructor, or throws an
 * exception naming the first id it could not find. The views are looked up once, and the holder
 * keeps them without re-reading them later.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.ralsario.android.sales.universal.R;

import tk.wasdennnoch.progresstoolbar.ProgressToolbar;

public final class FragmentLeadFormBinding implements ViewBinding {
  /**
   * The layout root; bind casts whatever view it is given to LinearLayout, so a root of another
   * type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialCardView banner;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Button dismiss;

  @NonNull
  public final FrameLayout formContainer;

  @NonNull
  public final LinearLayout formHistoryBottomSheet;

  @NonNull
  public final MaterialCardView formHistoryCard;

  @NonNull
  public final ImageButton formHistoryClose;

  @NonNull
  public final RecyclerView formHistoryRecyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as a plain View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final ImageView statusColor;

  @NonNull
  public final TextView statusDescription;

  @NonNull
  public final TextView statusEvent;

  @NonNull
  public final ProgressToolbar toolbar;

  /**
   * Private, so instances only come from bind, which passes each argument only after finding it
   * non-null.
   */
  private FragmentLeadFormBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialCardView banner, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Button dismiss, @NonNull FrameLayout formContainer,
      @NonNull LinearLayout formHistoryBottomSheet, @NonNull MaterialCardView formHistoryCard,
      @NonNull ImageButton formHistoryClose, @NonNull RecyclerView formHistoryRecyclerView,
      @NonNull NestedScrollView scrollView, @NonNull View shadow, @NonNull ImageView statusColor,
      @NonNull TextView statusDescription, @NonNull TextView statusEvent,
      @NonNull ProgressToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.banner = banner;
    this.coordinatorLayout = coordinatorLayout;
    this.dismiss = dismiss;
    this.formContainer = formContainer;
    this.formHistoryBottomSheet = formHistoryBottomSheet;
    this.formHistoryCard = formHistoryCard;
    this.formHistoryClose = formHistoryClose;
    this.formHistoryRecyclerView = formHistoryRecyclerView;
    this.scrollView = scrollView;
    this.shadow = shadow;
    this.statusColor = statusColor;
    this.statusDescription = statusDescription;
    this.statusEvent = statusEvent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentLeadFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and its layout parameters from the XML are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand afterwards, so bind receives the inflated root
    // itself rather than the parent; the parent is still used for layout parameters.
    View root = inflater.inflate(R.layout.fragment_lead_form, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeadFormBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the failure message can name the first view that is absent.
    int id;
    // Each lookup breaks out of this labelled block on null and skips the return; only a full set
    // of fifteen views reaches the constructor.
    missingId: {
      id = R.id.appBarLayout;
      // findViewById searches the root and all its descendants; a view of the wrong class under
      // this id fails with a ClassCastException rather than giving null.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.banner;
      MaterialCardView banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.dismiss;
      Button dismiss = rootView.findViewById(id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.formContainer;
      FrameLayout formContainer = rootView.findViewById(id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.formHistoryBottomSheet;
      LinearLayout formHistoryBottomSheet = rootView.findViewById(id);
      if (formHistoryBottomSheet == null) {
        break missingId;
      }

      id = R.id.formHistoryCard;
      MaterialCardView formHistoryCard = rootView.findViewById(id);
      if (formHistoryCard == null) {
        break missingId;
      }

      id = R.id.formHistoryClose;
      ImageButton formHistoryClose = rootView.findViewById(id);
      if (formHistoryClose == null) {
        break missingId;
      }

      id = R.id.formHistoryRecyclerView;
      RecyclerView formHistoryRecyclerView = rootView.findViewById(id);
      if (formHistoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.statusColor;
      ImageView statusColor = rootView.findViewById(id);
      if (statusColor == null) {
        break missingId;
      }

      id = R.id.statusDescription;
      TextView statusDescription = rootView.findViewById(id);
      if (statusDescription == null) {
        break missingId;
      }

      id = R.id.statusEvent;
      TextView statusEvent = rootView.findViewById(id);
      if (statusEvent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ProgressToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentLeadFormBinding((LinearLayout) rootView, appBarLayout, banner,
          coordinatorLayout, dismiss, formContainer, formHistoryBottomSheet, formHistoryCard,
          formHistoryClose, formHistoryRecyclerView, scrollView, shadow, statusColor,
          statusDescription, statusEvent, toolbar);
    }
    // Turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
