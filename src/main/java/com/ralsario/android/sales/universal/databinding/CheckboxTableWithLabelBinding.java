/*
 * Binds the checkbox_table_with_label layout by looking up its label, its error text and a
 * TrackableSelectionTableLayout by id under a LinearLayout root, and exposes them as fields.
 * inflate always inflates detached and adds the root to the parent afterwards, only when asked.
 * bind fails fast with the name of the first id it cannot find.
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
import com.ralsario.android.sales.universal.features.forms.widgets.TrackableSelectionTableLayout;

public final class CheckboxTableWithLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkboxTableLabel;

  @NonNull
  public final TextView checkboxTableTextError;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final TrackableSelectionTableLayout tableCheckbox;

  private CheckboxTableWithLabelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkboxTableLabel, @NonNull TextView checkboxTableTextError,
      @NonNull LinearLayout parentView, @NonNull TrackableSelectionTableLayout tableCheckbox) {
    this.rootView = rootView;
    this.checkboxTableLabel = checkboxTableLabel;
    this.checkboxTableTextError = checkboxTableTextError;
    this.parentView = parentView;
    this.tableCheckbox = tableCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxTableWithLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxTableWithLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the layout root itself. parent must be non-null
    // when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.checkbox_table_with_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxTableWithLabelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the missing
    // view and the error names that view.
    missingId: {
      id = R.id.checkbox_table_label;
      TextView checkboxTableLabel = rootView.findViewById(id);
      if (checkboxTableLabel == null) {
        break missingId;
      }

      id = R.id.checkbox_table_text_error;
      TextView checkboxTableTextError = rootView.findViewById(id);
      if (checkboxTableTextError == null) {
        break missingId;
      }

      // The root also serves as parentView; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.table_checkbox;
      TrackableSelectionTableLayout tableCheckbox = rootView.findViewById(id);
      if (tableCheckbox == null) {
        break missingId;
      }

      return new CheckboxTableWithLabelBinding((LinearLayout) rootView, checkboxTableLabel,
          checkboxTableTextError, parentView, tableCheckbox);
    }
    // Reached only through a break; getResourceName supplies the full resource name of the missing
    // id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
