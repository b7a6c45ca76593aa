/*
 * Wraps the block_text_with_label layout, whose root is a LinearLayout, and exposes its label and
 * text TextViews. inflate builds the view tree and passes it to bind, which finds both children by
 * id and throws at once if either is absent.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

/**
 * A view binding for use with a reusable UI block.
 * This block has a label and a text field.
 */
public final class BlockTextWithLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  /**
   * The root layout itself.
   */
  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final TextView text;

  private BlockTextWithLabelBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull LinearLayout parentView, @NonNull TextView text) {
    this.rootView = rootView;
    this.label = label;
    this.parentView = parentView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockTextWithLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockTextWithLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from the parent, while
    // the add below happens only on request. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.block_text_with_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockTextWithLabelBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last resource id looked up, so breaking out of this block reports
    // exactly the view that was missing.
    missingId: {
      id = R.id.label;
      TextView label = rootView.findViewById(R.id.label);
      if (label == null) {
        break missingId;
      }

      // parentView is the root cast again, so parentView and getRoot() are the same LinearLayout.
      // A root of any other type throws ClassCastException here.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = rootView.findViewById(R.id.text);
      if (text == null) {
        break missingId;
      }

      return new BlockTextWithLabelBinding((LinearLayout) rootView, label, parentView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the missing view by its full resource name; for example, a missing text
    // view is reported under the name of R.id.text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
