/*
 * Binds the filter_group_view layout, a RelativeLayout row with a title, an on/off SwitchCompat
 * and a drill-down arrow image. inflate produces the row, and bind resolves the three children by
 * id. bind fails on the first missing child with its resource name.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;

public final class FilterGroupViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView drillDownArrow;

  /**
   * Typed as the AppCompat SwitchCompat, so the view with this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat filterSwitch;

  @NonNull
  public final TextView title;

  private FilterGroupViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView drillDownArrow, @NonNull SwitchCompat filterSwitch,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.drillDownArrow = drillDownArrow;
    this.filterSwitch = filterSwitch;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterGroupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterGroupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attachToParent true requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.filter_group_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterGroupViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its resource name.
    int id;
    missingId: {
      // The checks run arrow, switch, then title, which decides the name reported when more than
      // one view is missing.
      id = R.id.drill_down_arrow;
      ImageView drillDownArrow = rootView.findViewById(id);
      if (drillDownArrow == null) {
        break missingId;
      }

      id = R.id.filter_switch;
      SwitchCompat filterSwitch = rootView.findViewById(id);
      if (filterSwitch == null) {
        break missingId;
      }

      // findViewById searches rootView and all its descendants and returns the first match, so a
      // nested view with the same id would be the one bound.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; otherwise it throws ClassCastException.
      return new FilterGroupViewBinding((RelativeLayout) rootView, drillDownArrow, filterSwitch,
          title);
    }
    // Reached only through a break, with id naming the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
