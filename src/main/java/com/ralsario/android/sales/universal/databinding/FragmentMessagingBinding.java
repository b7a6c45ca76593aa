/*
 * Maps the fragment_messaging layout, rooted at a LinearLayout, onto a holder with a list frame, a
 * detail frame and a divider view. inflate builds the layout unattached and adds it to the parent
 * when asked. bind then looks up each view by id and throws with the resource name of the first
 * one missing.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentMessagingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View doublePaneDivider;

  @NonNull
  public final FrameLayout sideDetailFrame;

  @NonNull
  public final FrameLayout sideListFrame;

  private FragmentMessagingBinding(@NonNull LinearLayout rootView,
      @NonNull View doublePaneDivider, @NonNull FrameLayout sideDetailFrame,
      @NonNull FrameLayout sideListFrame) {
    this.rootView = rootView;
    this.doublePaneDivider = doublePaneDivider;
    this.sideDetailFrame = sideDetailFrame;
    this.sideListFrame = sideListFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach false so bind gets the layout root itself; adding it to the
    // parent happens afterwards.
    View root = inflater.inflate(R.layout.fragment_messaging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.double_pane_divider;
      // Lookups run divider, then detail frame, then list frame; that order decides which id is
      // reported when several are absent.
      View doublePaneDivider = rootView.findViewById(R.id.double_pane_divider);
      if (doublePaneDivider == null) {
        break missingId;
      }

      id = R.id.side_detail_frame;
      FrameLayout sideDetailFrame = rootView.findViewById(R.id.side_detail_frame);
      if (sideDetailFrame == null) {
        break missingId;
      }

      id = R.id.side_list_frame;
      FrameLayout sideListFrame = rootView.findViewById(R.id.side_list_frame);
      if (sideListFrame == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails after all lookups have passed.
      return new FragmentMessagingBinding((LinearLayout) rootView, doublePaneDivider,
          sideDetailFrame, sideListFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
