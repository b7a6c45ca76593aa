/*
 * Binds the view_data_grid_v2_score_view layout, rooted in a ConstraintLayout, to six typed
 * children: three image views, two nested ConstraintLayouts named enabledLayout and
 * disabledLayout, and a score TextView. Both inflate overloads funnel into bind, which finds the
 * children by ID in field order. It builds the binding only if all six exist, so no field of a
 * returned binding is null.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class ViewDataGridV2ScoreViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final ImageView backgroundStrokeImageView;

  @NonNull
  public final ImageView disabledImageView;

  @NonNull
  public final ConstraintLayout disabledLayout;

  @NonNull
  public final ConstraintLayout enabledLayout;

  @NonNull
  public final TextView scoreTextView;

  private ViewDataGridV2ScoreViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull ImageView backgroundStrokeImageView,
      @NonNull ImageView disabledImageView, @NonNull ConstraintLayout disabledLayout,
      @NonNull ConstraintLayout enabledLayout, @NonNull TextView scoreTextView) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.backgroundStrokeImageView = backgroundStrokeImageView;
    this.disabledImageView = disabledImageView;
    this.disabledLayout = disabledLayout;
    this.enabledLayout = enabledLayout;
    this.scoreTextView = scoreTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDataGridV2ScoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDataGridV2ScoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_data_grid_v2_score_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDataGridV2ScoreViewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ImageView backgroundImageView = rootView.findViewById(R.id.backgroundImageView);
      if (backgroundImageView == null) {
        id = R.id.backgroundImageView;
        break missingId;
      }
      // With six sequential checks, a layout missing both backgroundStrokeImageView and
      // scoreTextView reports only backgroundStrokeImageView, because the break skips the four
      // lookups after it.
      ImageView backgroundStrokeImageView = rootView.findViewById(R.id.backgroundStrokeImageView);
      if (backgroundStrokeImageView == null) {
        id = R.id.backgroundStrokeImageView;
        break missingId;
      }
      // Each typed assignment casts the result, so an ID that names a view of the wrong class
      // fails with ClassCastException rather than the missing-view exception below.
      ImageView disabledImageView = rootView.findViewById(R.id.disabledImageView);
      if (disabledImageView == null) {
        id = R.id.disabledImageView;
        break missingId;
      }
      ConstraintLayout disabledLayout = rootView.findViewById(R.id.disabledLayout);
      if (disabledLayout == null) {
        id = R.id.disabledLayout;
        break missingId;
      }
      ConstraintLayout enabledLayout = rootView.findViewById(R.id.enabledLayout);
      if (enabledLayout == null) {
        id = R.id.enabledLayout;
        break missingId;
      }
      TextView scoreTextView = rootView.findViewById(R.id.scoreTextView);
      if (scoreTextView == null) {
        id = R.id.scoreTextView;
        break missingId;
      }
      // The root itself must be a ConstraintLayout or this cast throws.
      return new ViewDataGridV2ScoreViewBinding((ConstraintLayout) rootView, backgroundImageView,
          backgroundStrokeImageView, disabledImageView, disabledLayout, enabledLayout, scoreTextView);
    }
    // id is always assigned here because only a break reaches this line; its resource name goes
    // into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
