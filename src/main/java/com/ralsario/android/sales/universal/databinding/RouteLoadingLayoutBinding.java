/*
 * Gives typed access to the views of the route_loading_layout resource. Both inflate overloads
 * inflate the layout and pass the result to bind, which looks up each required child by id and
 * builds the holder only when all four are present. Otherwise bind throws a NullPointerException
 * naming the first missing id, so a layout edit that drops or renames one of these views fails at
 * binding time rather than at first use.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class RouteLoadingLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the view it is given to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ProgressBar progressBarOptimizeLoading;

  @NonNull
  public final TextView routeLoadingText;

  @NonNull
  public final ImageView successCheck;

  private RouteLoadingLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ProgressBar progressBarOptimizeLoading,
      @NonNull TextView routeLoadingText, @NonNull ImageView successCheck) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.progressBarOptimizeLoading = progressBarOptimizeLoading;
    this.routeLoadingText = routeLoadingText;
    this.successCheck = successCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static RouteLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so the parent is used only to build layout params for
    // the root. Attaching is done by addView below, which means a null parent with attachToParent
    // true is not supported.
    View root = inflater.inflate(R.layout.route_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteLoadingLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just searched. For
    // example, if the guideline is found but the progress bar is not, id equals
    // R.id.progress_bar_optimize_loading and the message below names that resource.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.progress_bar_optimize_loading;
      ProgressBar progressBarOptimizeLoading = rootView.findViewById(id);
      if (progressBarOptimizeLoading == null) {
        break missingId;
      }

      id = R.id.route_loading_text;
      TextView routeLoadingText = rootView.findViewById(id);
      if (routeLoadingText == null) {
        break missingId;
      }

      id = R.id.success_check;
      ImageView successCheck = rootView.findViewById(id);
      if (successCheck == null) {
        break missingId;
      }

      return new RouteLoadingLayoutBinding((ConstraintLayout) rootView, guideline,
          progressBarOptimizeLoading, routeLoadingText, successCheck);
    }
    // Resolved only on failure, turning the numeric id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
