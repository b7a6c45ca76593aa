/*
 * Binds one tag-filter row: a ConstraintLayout root with a check box, a count TextView and a label
 * TextView. inflate builds the row from fragment_news_tag_filter_item and optionally attaches it
 * to the parent, then bind finds each child by ID in a fixed order. If any child is absent, bind
 * throws rather than returning a partly filled binding. Callers can therefore read all three
 * public fields without null checks.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FragmentNewsTagFilterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox itemCheckBox;

  @NonNull
  public final TextView numberOfTags;

  @NonNull
  public final TextView tagLabel;

  private FragmentNewsTagFilterItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final CheckBox itemCheckBox, @NonNull final TextView numberOfTags,
      @NonNull final TextView tagLabel) {
    this.rootView = rootView;
    this.itemCheckBox = itemCheckBox;
    this.numberOfTags = numberOfTags;
    this.tagLabel = tagLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsTagFilterItemBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsTagFilterItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is used only for layout params here; attachment happens below and needs a
    // non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_news_tag_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsTagFilterItemBinding bind(@NonNull final View rootView) {
    // id is reassigned before each lookup, so after a break it holds the first ID not found, in
    // the order check box, count, label.
    int id;
    missingId: {
      id = R.id.item_check_box;
      final CheckBox itemCheckBox = rootView.findViewById(id);
      if (itemCheckBox == null) {
        break missingId;
      }

      id = R.id.number_of_tags;
      final TextView numberOfTags = rootView.findViewById(id);
      if (numberOfTags == null) {
        break missingId;
      }

      id = R.id.tag_label;
      final TextView tagLabel = rootView.findViewById(id);
      if (tagLabel == null) {
        break missingId;
      }

      // The cast assumes the row's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FragmentNewsTagFilterItemBinding((ConstraintLayout) rootView, itemCheckBox,
          numberOfTags, tagLabel);
    }
    // The message ends with the missing view's resource name, such as package:id/tag_label.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
