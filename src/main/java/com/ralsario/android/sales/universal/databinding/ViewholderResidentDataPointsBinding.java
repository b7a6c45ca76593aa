/*
 * Binds a card layout of eleven child views, among them a call button, name and phone texts, a
 * lead-status slider, a nested RecyclerView, two plain views and several containers, to final
 * fields held by one object. Both inflate overloads inflate the card layout and delegate to bind,
 * which runs a chain of id lookups in a fixed order and constructs the binding only after all
 * eleven resolve. The first lookup that returns null stops the chain, so the exception names the
 * earliest missing view in that order, never a later one. The root must be a CardView.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.widget.LeadStatusMenuSlider;

public final class ViewholderResidentDataPointsBinding implements ViewBinding {
  /**
   * Kept private so callers reach the card only through getRoot, which returns it typed as
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button callResidentButton;

  @NonNull
  public final LinearLayout contactOrNoNameContainer;

  @NonNull
  public final TextView convertToLeadText;

  /**
   * Declared as plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View horizontalRuler1;

  @NonNull
  public final View horizontalRuler2;

  /**
   * Typed as the custom slider widget, so the view under this id must be that class or a subclass.
   */
  @NonNull
  public final LeadStatusMenuSlider leadStatusMenuSlider;

  @NonNull
  public final ConstraintLayout nameConstraintLayout;

  @NonNull
  public final TextView noCotact;

  /**
   * Only the list view is held here; nothing in this class sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView residentDataPointsRecyclerView;

  @NonNull
  public final TextView residentName;

  @NonNull
  public final TextView residentPhoneNumber;

  private ViewholderResidentDataPointsBinding(@NonNull CardView rootView,
      @NonNull Button callResidentButton, @NonNull LinearLayout contactOrNoNameContainer,
      @NonNull TextView convertToLeadText, @NonNull View horizontalRuler1,
      @NonNull View horizontalRuler2, @NonNull LeadStatusMenuSlider leadStatusMenuSlider,
      @NonNull ConstraintLayout nameConstraintLayout, @NonNull TextView noCotact,
      @NonNull RecyclerView residentDataPointsRecyclerView, @NonNull TextView residentName,
      @NonNull TextView residentPhoneNumber) {
    this.rootView = rootView;
    this.callResidentButton = callResidentButton;
    this.contactOrNoNameContainer = contactOrNoNameContainer;
    this.convertToLeadText = convertToLeadText;
    this.horizontalRuler1 = horizontalRuler1;
    this.horizontalRuler2 = horizontalRuler2;
    this.leadStatusMenuSlider = leadStatusMenuSlider;
    this.nameConstraintLayout = nameConstraintLayout;
    this.noCotact = noCotact;
    this.residentDataPointsRecyclerView = residentDataPointsRecyclerView;
    this.residentName = residentName;
    this.residentPhoneNumber = residentPhoneNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderResidentDataPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderResidentDataPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_resident_data_points, parent, false);
    // Inflation above used false, so attaching happens only here; a true flag with a null parent
    // throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderResidentDataPointsBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow the field order; with both residentName and noCotact missing, the chain
      // stops at noCotact first and the message names it.
      id = R.id.callResidentButton;
      Button callResidentButton = rootView.findViewById(id);
      if (callResidentButton == null) {
        break missingId;
      }

      id = R.id.contactOrNoNameContainer;
      LinearLayout contactOrNoNameContainer = rootView.findViewById(id);
      if (contactOrNoNameContainer == null) {
        break missingId;
      }

      id = R.id.convertToLeadText;
      TextView convertToLeadText = rootView.findViewById(id);
      if (convertToLeadText == null) {
        break missingId;
      }

      id = R.id.horizontalRuler1;
      // Each typed local is assigned from the generic findViewById, so a view of the wrong class
      // under an id throws ClassCastException instead of breaking out.
      View horizontalRuler1 = rootView.findViewById(id);
      if (horizontalRuler1 == null) {
        break missingId;
      }

      id = R.id.horizontalRuler2;
      View horizontalRuler2 = rootView.findViewById(id);
      if (horizontalRuler2 == null) {
        break missingId;
      }

      id = R.id.leadStatusMenuSlider;
      LeadStatusMenuSlider leadStatusMenuSlider = rootView.findViewById(id);
      if (leadStatusMenuSlider == null) {
        break missingId;
      }

      id = R.id.nameConstraintLayout;
      ConstraintLayout nameConstraintLayout = rootView.findViewById(id);
      if (nameConstraintLayout == null) {
        break missingId;
      }

      id = R.id.noCotact;
      TextView noCotact = rootView.findViewById(id);
      if (noCotact == null) {
        break missingId;
      }

      id = R.id.residentDataPointsRecyclerView;
      RecyclerView residentDataPointsRecyclerView = rootView.findViewById(id);
      if (residentDataPointsRecyclerView == null) {
        break missingId;
      }

      id = R.id.residentName;
      TextView residentName = rootView.findViewById(id);
      if (residentName == null) {
        break missingId;
      }

      id = R.id.residentPhoneNumber;
      TextView residentPhoneNumber = rootView.findViewById(id);
      if (residentPhoneNumber == null) {
        break missingId;
      }

      // The cast to CardView runs only after every child is found, so a wrong root type surfaces
      // only once all eleven ids resolve.
      return new ViewholderResidentDataPointsBinding((CardView) rootView, callResidentButton,
          contactOrNoNameContainer, convertToLeadText, horizontalRuler1, horizontalRuler2,
          leadStatusMenuSlider, nameConstraintLayout, noCotact, residentDataPointsRecyclerView,
          residentName, residentPhoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
