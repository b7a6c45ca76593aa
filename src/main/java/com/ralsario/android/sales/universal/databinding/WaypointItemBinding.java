/*
 * Binds a swipeable row whose root is a SwipeHorizontalMenuLayout holding a content area, a left
 * menu view and a right menu button, plus texts for a waypoint's number, name and address, a
 * lead-status image, a navigate button and a separator. inflate turns the row layout into a view
 * tree and hands the root to bind, which resolves nine children by id in a fixed order and builds
 * the binding once all are found. The root itself is exposed twice, through getRoot and the sml
 * field.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

public final class WaypointItemBinding implements ViewBinding {
  @NonNull
  private final SwipeHorizontalMenuLayout rootView;

  @NonNull
  public final ImageButton buttonWaypointNavigate;

  @NonNull
  public final ConstraintLayout smContentView;

  @NonNull
  public final View smMenuViewLeft;

  @NonNull
  public final Button smMenuViewRight;

  /**
   * Same object as rootView; it is taken from the root by cast, not found by id.
   */
  @NonNull
  public final SwipeHorizontalMenuLayout sml;

  /**
   * Although its id has a text_ prefix this is an ImageView, and the lookup throws
   * ClassCastException if the layout puts another view class there.
   */
  @NonNull
  public final ImageView textLeadStatus;

  @NonNull
  public final TextView textWaypointAddress;

  @NonNull
  public final TextView textWaypointName;

  @NonNull
  public final TextView textWaypointNumber;

  @NonNull
  public final View viewWaypointSeperator;

  private WaypointItemBinding(@NonNull SwipeHorizontalMenuLayout rootView,
      @NonNull ImageButton buttonWaypointNavigate, @NonNull ConstraintLayout smContentView,
      @NonNull View smMenuViewLeft, @NonNull Button smMenuViewRight,
      @NonNull SwipeHorizontalMenuLayout sml, @NonNull ImageView textLeadStatus,
      @NonNull TextView textWaypointAddress, @NonNull TextView textWaypointName,
      @NonNull TextView textWaypointNumber, @NonNull View viewWaypointSeperator) {
    this.rootView = rootView;
    this.buttonWaypointNavigate = buttonWaypointNavigate;
    this.smContentView = smContentView;
    this.smMenuViewLeft = smMenuViewLeft;
    this.smMenuViewRight = smMenuViewRight;
    this.sml = sml;
    this.textLeadStatus = textLeadStatus;
    this.textWaypointAddress = textWaypointAddress;
    this.textWaypointName = textWaypointName;
    this.textWaypointNumber = textWaypointNumber;
    this.viewWaypointSeperator = viewWaypointSeperator;
  }

  @Override
  @NonNull
  public SwipeHorizontalMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaypointItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaypointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation; the row is attached below only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.waypoint_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Ids keep the layout's snake_case names, for example button_waypoint_navigate for field
      // buttonWaypointNavigate, so the R.id constant must follow any rename in the layout.
      id = R.id.button_waypoint_navigate;
      ImageButton buttonWaypointNavigate = rootView.findViewById(id);
      if (buttonWaypointNavigate == null) {
        break missingId;
      }

      id = R.id.smContentView;
      ConstraintLayout smContentView = rootView.findViewById(id);
      if (smContentView == null) {
        break missingId;
      }

      id = R.id.smMenuViewLeft;
      View smMenuViewLeft = rootView.findViewById(id);
      if (smMenuViewLeft == null) {
        break missingId;
      }

      id = R.id.smMenuViewRight;
      Button smMenuViewRight = rootView.findViewById(id);
      if (smMenuViewRight == null) {
        break missingId;
      }

      // No lookup or null check is needed for sml because it is the root; a root of another type
      // throws ClassCastException here, before the remaining ids are checked.
      SwipeHorizontalMenuLayout sml = (SwipeHorizontalMenuLayout) rootView;

      id = R.id.text_lead_status;
      ImageView textLeadStatus = rootView.findViewById(id);
      if (textLeadStatus == null) {
        break missingId;
      }

      id = R.id.text_waypoint_address;
      TextView textWaypointAddress = rootView.findViewById(id);
      if (textWaypointAddress == null) {
        break missingId;
      }

      id = R.id.text_waypoint_name;
      TextView textWaypointName = rootView.findViewById(id);
      if (textWaypointName == null) {
        break missingId;
      }

      id = R.id.text_waypoint_number;
      TextView textWaypointNumber = rootView.findViewById(id);
      if (textWaypointNumber == null) {
        break missingId;
      }

      id = R.id.view_waypoint_seperator;
      View viewWaypointSeperator = rootView.findViewById(id);
      if (viewWaypointSeperator == null) {
        break missingId;
      }

      // The root is cast a second time; both casts see the same object, so rootView and sml stay
      // identical.
      return new WaypointItemBinding((SwipeHorizontalMenuLayout) rootView, buttonWaypointNavigate,
          smContentView, smMenuViewLeft, smMenuViewRight, sml, textLeadStatus, textWaypointAddress,
          textWaypointName, textWaypointNumber, viewWaypointSeperator);
    }
    // Reached only through a break, so id holds the constant whose lookup just returned null, for
    // example R.id.text_waypoint_name when that is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
