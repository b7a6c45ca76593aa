/*
 * Binds the fragment_modal layout: a ConstraintLayout root holding a content LinearLayout and a
 * plain View with the invisible_clickable_view id. inflate creates the layout unattached and adds
 * it to the parent when asked. bind then checks both views and either builds the holder or throws
 * with the missing id's resource name.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentModalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Plain View type, so bind accepts whatever view class carries this id.
   */
  @NonNull
  public final View invisibleClickableView;

  @NonNull
  public final LinearLayout modalFragmentContent;

  private FragmentModalBinding(@NonNull ConstraintLayout rootView,
      @NonNull View invisibleClickableView, @NonNull LinearLayout modalFragmentContent) {
    this.rootView = rootView;
    this.invisibleClickableView = invisibleClickableView;
    this.modalFragmentContent = modalFragmentContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModalBinding inflate(@NonNull LayoutInflater inflater) {
    // Parent-less inflate: root layout attributes that need a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.invisible_clickable_view;
      // Checked before the content container, so when both are absent the error names
      // invisible_clickable_view.
      View invisibleClickableView = rootView.findViewById(R.id.invisible_clickable_view);
      if (invisibleClickableView == null) {
        break missingId;
      }

      id = R.id.modal_fragment_content;
      LinearLayout modalFragmentContent = rootView.findViewById(R.id.modal_fragment_content);
      if (modalFragmentContent == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException rather than the
      // missing-view exception.
      return new FragmentModalBinding((ConstraintLayout) rootView, invisibleClickableView,
          modalFragmentContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
