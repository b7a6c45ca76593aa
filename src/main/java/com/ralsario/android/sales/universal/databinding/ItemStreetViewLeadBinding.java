/*
 * Gives typed handles to the parts of a lead row whose root is a SwipeHorizontalMenuLayout. These
 * include a content area, left and right menu views, buttons, status and toggle images, and both a
 * read-only and an editable notes view. inflate builds the row detached, attaches it if asked,
 * then calls bind. bind looks up eighteen child ids in a fixed order, stops at the first missing
 * one and throws with its resource name. The sml field is the root cast to its swipe layout type,
 * not a looked-up child, so it and getRoot return the same object.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsario.android.sales.universal.R;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

public final class ItemStreetViewLeadBinding implements ViewBinding {
  @NonNull
  private final SwipeHorizontalMenuLayout rootView;

  @NonNull
  public final TextView appointmentText;

  @NonNull
  public final Button callLeadPerson;

  @NonNull
  public final ImageView imageAppointmentIndicatorButton;

  @NonNull
  public final ImageView imageLeadStatus;

  @NonNull
  public final ImageView imageNotesToggleButton;

  @NonNull
  public final ImageView imageOpenLeadDetailsButton;

  @NonNull
  public final LinearLayout layoutIconAndInfo;

  @NonNull
  public final LinearLayout layoutImagesRight;

  @NonNull
  public final Button messageLeadPerson;

  @NonNull
  public final TextView nameSeparator;

  @NonNull
  public final LinearLayout smContentView;

  @NonNull
  public final Button smMenuViewLeft;

  @NonNull
  public final LinearLayout smMenuViewRight;

  /**
   * sml is the same object as rootView: bind sets it by casting the root rather than by an id
   * lookup, so it can never be reported missing.
   */
  @NonNull
  public final SwipeHorizontalMenuLayout sml;

  @NonNull
  public final TextView textHouseNumber;

  @NonNull
  public final TextView textLeadBusinessName;

  @NonNull
  public final TextView textLeadNotes;

  /**
   * bind requires both this view and textLeadNotes, so the layout must contain both.
   */
  @NonNull
  public final EditText textLeadNotesEditable;

  @NonNull
  public final TextView textLeadPersonName;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument was found.
   */
  private ItemStreetViewLeadBinding(@NonNull SwipeHorizontalMenuLayout rootView,
      @NonNull TextView appointmentText, @NonNull Button callLeadPerson,
      @NonNull ImageView imageAppointmentIndicatorButton, @NonNull ImageView imageLeadStatus,
      @NonNull ImageView imageNotesToggleButton, @NonNull ImageView imageOpenLeadDetailsButton,
      @NonNull LinearLayout layoutIconAndInfo, @NonNull LinearLayout layoutImagesRight,
      @NonNull Button messageLeadPerson, @NonNull TextView nameSeparator,
      @NonNull LinearLayout smContentView, @NonNull Button smMenuViewLeft,
      @NonNull LinearLayout smMenuViewRight, @NonNull SwipeHorizontalMenuLayout sml,
      @NonNull TextView textHouseNumber, @NonNull TextView textLeadBusinessName,
      @NonNull TextView textLeadNotes, @NonNull EditText textLeadNotesEditable,
      @NonNull TextView textLeadPersonName) {
    this.rootView = rootView;
    this.appointmentText = appointmentText;
    this.callLeadPerson = callLeadPerson;
    this.imageAppointmentIndicatorButton = imageAppointmentIndicatorButton;
    this.imageLeadStatus = imageLeadStatus;
    this.imageNotesToggleButton = imageNotesToggleButton;
    this.imageOpenLeadDetailsButton = imageOpenLeadDetailsButton;
    this.layoutIconAndInfo = layoutIconAndInfo;
    this.layoutImagesRight = layoutImagesRight;
    this.messageLeadPerson = messageLeadPerson;
    this.nameSeparator = nameSeparator;
    this.smContentView = smContentView;
    this.smMenuViewLeft = smMenuViewLeft;
    this.smMenuViewRight = smMenuViewRight;
    this.sml = sml;
    this.textHouseNumber = textHouseNumber;
    this.textLeadBusinessName = textLeadBusinessName;
    this.textLeadNotes = textLeadNotes;
    this.textLeadNotesEditable = textLeadNotesEditable;
    this.textLeadPersonName = textLeadPersonName;
  }

  @Override
  @NonNull
  public SwipeHorizontalMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStreetViewLeadBinding inflate(@NonNull LayoutInflater inflater) {
    // This variant inflates the row with no parent, so it gets no container layout params and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStreetViewLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by the addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_street_view_lead, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStreetViewLeadBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names the view to report.
    int id;
    // Example: a layout missing both name_separator and text_house_number fails at name_separator,
    // the tenth check, because the lookups run in field order and stop at the first gap.
    missingId: {
      id = R.id.appointment_text;
      TextView appointmentText = rootView.findViewById(id);
      if (appointmentText == null) {
        break missingId;
      }

      id = R.id.call_lead_person;
      Button callLeadPerson = rootView.findViewById(id);
      if (callLeadPerson == null) {
        break missingId;
      }

      id = R.id.image_appointment_indicator_button;
      ImageView imageAppointmentIndicatorButton = rootView.findViewById(id);
      if (imageAppointmentIndicatorButton == null) {
        break missingId;
      }

      id = R.id.image_lead_status;
      ImageView imageLeadStatus = rootView.findViewById(id);
      if (imageLeadStatus == null) {
        break missingId;
      }

      id = R.id.image_notes_toggle_button;
      ImageView imageNotesToggleButton = rootView.findViewById(id);
      if (imageNotesToggleButton == null) {
        break missingId;
      }

      id = R.id.image_open_lead_details_button;
      ImageView imageOpenLeadDetailsButton = rootView.findViewById(id);
      if (imageOpenLeadDetailsButton == null) {
        break missingId;
      }

      id = R.id.layout_icon_and_info;
      LinearLayout layoutIconAndInfo = rootView.findViewById(id);
      if (layoutIconAndInfo == null) {
        break missingId;
      }

      id = R.id.layout_images_right;
      LinearLayout layoutImagesRight = rootView.findViewById(id);
      if (layoutImagesRight == null) {
        break missingId;
      }

      id = R.id.message_lead_person;
      Button messageLeadPerson = rootView.findViewById(id);
      if (messageLeadPerson == null) {
        break missingId;
      }

      id = R.id.name_separator;
      TextView nameSeparator = rootView.findViewById(id);
      if (nameSeparator == null) {
        break missingId;
      }

      // A row lacking the content view or either menu view fails bind here, with that view's
      // resource name in the message.
      id = R.id.smContentView;
      LinearLayout smContentView = rootView.findViewById(id);
      if (smContentView == null) {
        break missingId;
      }

      id = R.id.smMenuViewLeft;
      Button smMenuViewLeft = rootView.findViewById(id);
      if (smMenuViewLeft == null) {
        break missingId;
      }

      id = R.id.smMenuViewRight;
      LinearLayout smMenuViewRight = rootView.findViewById(id);
      if (smMenuViewRight == null) {
        break missingId;
      }

      // The root is reused rather than searched for, so there is no null check and id is not
      // updated. If the root is not a SwipeHorizontalMenuLayout, this cast throws
      // ClassCastException before the remaining ids are checked.
      SwipeHorizontalMenuLayout sml = (SwipeHorizontalMenuLayout) rootView;

      id = R.id.text_house_number;
      TextView textHouseNumber = rootView.findViewById(id);
      if (textHouseNumber == null) {
        break missingId;
      }

      id = R.id.text_lead_business_name;
      TextView textLeadBusinessName = rootView.findViewById(id);
      if (textLeadBusinessName == null) {
        break missingId;
      }

      id = R.id.text_lead_notes;
      TextView textLeadNotes = rootView.findViewById(id);
      if (textLeadNotes == null) {
        break missingId;
      }

      id = R.id.text_lead_notes_editable;
      // The variable is typed as EditText, so the view with this id must be an EditText or a
      // subclass. A plain TextView would throw ClassCastException on assignment.
      EditText textLeadNotesEditable = rootView.findViewById(id);
      if (textLeadNotesEditable == null) {
        break missingId;
      }

      id = R.id.text_lead_person_name;
      TextView textLeadPersonName = rootView.findViewById(id);
      if (textLeadPersonName == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as sml, and both are the same swipe layout.
      return new ItemStreetViewLeadBinding((SwipeHorizontalMenuLayout) rootView, appointmentText,
          callLeadPerson, imageAppointmentIndicatorButton, imageLeadStatus, imageNotesToggleButton,
          imageOpenLeadDetailsButton, layoutIconAndInfo, layoutImagesRight, messageLeadPerson,
          nameSeparator, smContentView, smMenuViewLeft, smMenuViewRight, sml, textHouseNumber,
          textLeadBusinessName, textLeadNotes, textLeadNotesEditable, textLeadPersonName);
    }
    // This point is reached only through a break, with id holding the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
