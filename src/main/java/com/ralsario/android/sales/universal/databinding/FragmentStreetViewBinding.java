/*
 * Finds and holds the views of the street view fragment by id, including bindings for two included
 * layouts, so callers can reach them without repeated lookups. Both inflate paths inflate without
 * attaching, optionally add the root by hand and end in bind. bind looks up each required view in
 * turn. It either builds the whole binding at once or throws, naming the first id it could not
 * find.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bowyer.app.fabtransitionlayout.FooterLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsario.android.sales.universal.R;

/**
 * View binding for fragment_street_view. streetSelectionIncl and streetViewEditor are the
 * bindings of the included street selection popup and house number editor.
 */
public final class FragmentStreetViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fabToggleEditor;

  @NonNull
  public final TextView layoutChooseStreet;

  @NonNull
  public final LinearLayout layoutEmptyStreetView;

  @NonNull
  public final RecyclerView leadsOnStreetList;

  /**
   * Built by binding the root view of the included layout, so its own views are looked up inside
   * that subtree.
   */
  @NonNull
  public final StreetViewStreetSelectionBinding streetSelectionIncl;

  /**
   * Also an included layout, bound the same way from the view found under its id.
   */
  @NonNull
  public final LayoutStreetViewEditorBinding streetViewEditor;

  @NonNull
  public final TextView textEmptyStreet;

  @NonNull
  public final FooterLayout transitionEditor;

  private FragmentStreetViewBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fabToggleEditor, @NonNull TextView layoutChooseStreet,
      @NonNull LinearLayout layoutEmptyStreetView, @NonNull RecyclerView leadsOnStreetList,
      @NonNull StreetViewStreetSelectionBinding streetSelectionIncl,
      @NonNull LayoutStreetViewEditorBinding streetViewEditor, @NonNull TextView textEmptyStreet,
      @NonNull FooterLayout transitionEditor) {
    this.rootView = rootView;
    this.fabToggleEditor = fabToggleEditor;
    this.layoutChooseStreet = layoutChooseStreet;
    this.layoutEmptyStreetView = layoutEmptyStreetView;
    this.leadsOnStreetList = leadsOnStreetList;
    this.streetSelectionIncl = streetSelectionIncl;
    this.streetViewEditor = streetViewEditor;
    this.textEmptyStreet = textEmptyStreet;
    this.transitionEditor = transitionEditor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStreetViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the XML root are not applied until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStreetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is the inflated root, which bind
    // needs. The parent's layout params are still used, and the view is added below by hand.
    View root = inflater.inflate(R.layout.fragment_street_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStreetViewBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it names the view that was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below. Reaching the return means
    // all eight views were found.
    missingId: {
      id = R.id.fabToggleEditor;
      FloatingActionButton fabToggleEditor = rootView.findViewById(id);
      if (fabToggleEditor == null) {
        break missingId;
      }

      id = R.id.layoutChooseStreet;
      TextView layoutChooseStreet = rootView.findViewById(id);
      if (layoutChooseStreet == null) {
        break missingId;
      }

      id = R.id.layoutEmptyStreetView;
      LinearLayout layoutEmptyStreetView = rootView.findViewById(id);
      if (layoutEmptyStreetView == null) {
        break missingId;
      }

      id = R.id.leadsOnStreetList;
      RecyclerView leadsOnStreetList = rootView.findViewById(id);
      if (leadsOnStreetList == null) {
        break missingId;
      }

      id = R.id.streetSelectionIncl;
      // Found as a plain View; its typed binding comes from the included layout's own bind.
      View streetSelectionIncl = rootView.findViewById(id);
      if (streetSelectionIncl == null) {
        break missingId;
      }
      StreetViewStreetSelectionBinding binding_streetSelectionIncl = StreetViewStreetSelectionBinding.bind(streetSelectionIncl);

      id = R.id.streetViewEditor;
      View streetViewEditor = rootView.findViewById(id);
      if (streetViewEditor == null) {
        break missingId;
      }
      LayoutStreetViewEditorBinding binding_streetViewEditor = LayoutStreetViewEditorBinding.bind(streetViewEditor);

      id = R.id.textEmptyStreet;
      TextView textEmptyStreet = rootView.findViewById(id);
      if (textEmptyStreet == null) {
        break missingId;
      }

      id = R.id.transitionEditor;
      FooterLayout transitionEditor = rootView.findViewById(id);
      if (transitionEditor == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout. Any other root type throws
      // ClassCastException here.
      return new FragmentStreetViewBinding((FrameLayout) rootView, fabToggleEditor,
          layoutChooseStreet, layoutEmptyStreetView, leadsOnStreetList, binding_streetSelectionIncl,
          binding_streetViewEditor, textEmptyStreet, transitionEditor);
    }
    // getResourceName turns the int id back into its package:type/entry form, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
