/*
 * Wraps the views of the lead card layout in one object with a typed, non-null field for each.
 * Both inflate overloads inflate the layout without attaching it, optionally add it to the parent
 * themselves, and then hand the root to bind. bind looks up every required view under the root and
 * builds the object only when all of them are found. The view holding the icons is wrapped in its
 * own LeadCardIconsBinding, so callers reach those icons through leadCardIcons.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.LeadStatusMenuSlider;

import org.apmem.tools.layouts.FlowLayout;

public final class FragmentLeadCardBinding implements ViewBinding {
  /**
   * Root of the hierarchy, cast to CoordinatorLayout in bind; getRoot hands back this same
   * instance.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView addressField;

  @NonNull
  public final ImageButton btnLeadDetail;

  @NonNull
  public final ImageButton btnWebConnect;

  @NonNull
  public final FlowLayout dataGridLayout;

  /**
   * Holds a nested binding rather than a view: bind finds the view with id leadCardIcons and
   * passes it to LeadCardIconsBinding.bind.
   */
  @NonNull
  public final LeadCardIconsBinding leadCardIcons;

  @NonNull
  public final LinearLayout leadCardRootView;

  @NonNull
  public final ScrollView leadCardScrollView;

  @NonNull
  public final View leadCardTopBorder;

  @NonNull
  public final ImageView leadStatusIcon;

  @NonNull
  public final LeadStatusMenuSlider leadStatusView;

  @NonNull
  public final TextView nameField;

  @NonNull
  public final TextInputEditText notesField;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  private FragmentLeadCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView addressField, @NonNull ImageButton btnLeadDetail,
      @NonNull ImageButton btnWebConnect, @NonNull FlowLayout dataGridLayout,
      @NonNull LeadCardIconsBinding leadCardIcons, @NonNull LinearLayout leadCardRootView,
      @NonNull ScrollView leadCardScrollView, @NonNull View leadCardTopBorder,
      @NonNull ImageView leadStatusIcon, @NonNull LeadStatusMenuSlider leadStatusView,
      @NonNull TextView nameField, @NonNull TextInputEditText notesField, @NonNull TabLayout tabs,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.addressField = addressField;
    this.btnLeadDetail = btnLeadDetail;
    this.btnWebConnect = btnWebConnect;
    this.dataGridLayout = dataGridLayout;
    this.leadCardIcons = leadCardIcons;
    this.leadCardRootView = leadCardRootView;
    this.leadCardScrollView = leadCardScrollView;
    this.leadCardTopBorder = leadCardTopBorder;
    this.leadStatusIcon = leadStatusIcon;
    this.leadStatusView = leadStatusView;
    this.nameField = nameField;
    this.notesField = notesField;
    this.tabs = tabs;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned hierarchy is detached and the caller must add
   * getRoot() to a container itself.
   */
  @NonNull
  public static FragmentLeadCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeadCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; the parent still serves for layout params. When attachToParent is true, parent
    // must be non-null or addView below fails.
    View root = inflater.inflate(R.layout.fragment_lead_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so the lookups see the full inflated tree either
    // way.
    return bind(root);
  }

  @NonNull
  public static FragmentLeadCardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and leaving id set
    // to the view that was not found.
    missingId: {
      id = R.id.addressField;
      TextView addressField = rootView.findViewById(id);
      if (addressField == null) {
        break missingId;
      }

      id = R.id.btnLeadDetail;
      ImageButton btnLeadDetail = rootView.findViewById(id);
      if (btnLeadDetail == null) {
        break missingId;
      }

      id = R.id.btnWebConnect;
      ImageButton btnWebConnect = rootView.findViewById(id);
      if (btnWebConnect == null) {
        break missingId;
      }

      id = R.id.dataGridLayout;
      FlowLayout dataGridLayout = rootView.findViewById(id);
      if (dataGridLayout == null) {
        break missingId;
      }

      id = R.id.leadCardIcons;
      View leadCardIcons = rootView.findViewById(id);
      if (leadCardIcons == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root view is found, before the remaining
      // lookups run.
      LeadCardIconsBinding binding_leadCardIcons = LeadCardIconsBinding.bind(leadCardIcons);

      id = R.id.lead_card_root_view;
      LinearLayout leadCardRootView = rootView.findViewById(id);
      if (leadCardRootView == null) {
        break missingId;
      }

      id = R.id.lead_card_scroll_view;
      ScrollView leadCardScrollView = rootView.findViewById(id);
      if (leadCardScrollView == null) {
        break missingId;
      }

      id = R.id.leadCardTopBorder;
      View leadCardTopBorder = rootView.findViewById(id);
      if (leadCardTopBorder == null) {
        break missingId;
      }

      id = R.id.leadStatusIcon;
      ImageView leadStatusIcon = rootView.findViewById(id);
      if (leadStatusIcon == null) {
        break missingId;
      }

      id = R.id.leadStatusView;
      LeadStatusMenuSlider leadStatusView = rootView.findViewById(id);
      if (leadStatusView == null) {
        break missingId;
      }

      id = R.id.nameField;
      TextView nameField = rootView.findViewById(id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.notesField;
      TextInputEditText notesField = rootView.findViewById(id);
      if (notesField == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = rootView.findViewById(id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // The cast assumes the root is a CoordinatorLayout; any other root type raises
      // ClassCastException here.
      return new FragmentLeadCardBinding((CoordinatorLayout) rootView, addressField, btnLeadDetail,
          btnWebConnect, dataGridLayout, binding_leadCardIcons, leadCardRootView, leadCardScrollView,
          leadCardTopBorder, leadStatusIcon, leadStatusView, nameField, notesField, tabs,
          viewSwitcher);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view that is missing, for example leadStatusView, rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The method fails loudly instead of returning null, which is why callers can rely on the
    // @NonNull return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
