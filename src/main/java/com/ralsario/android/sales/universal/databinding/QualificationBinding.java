/*
 * Exposes the views of the qualification layout, whose root is a LinearLayout. The layout includes
 * a name text, status text, a date-picker button, a sources button, info and qualify image
 * buttons, a text input and a divider. inflate creates the layout and hands it to bind, which
 * searches for each of the eight children in declaration order. If any child is absent, bind stops
 * at the first failure and throws an exception with that resource name, so no later child is
 * looked up. When all are found, they are passed to the private constructor along with the root
 * cast to LinearLayout.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.ralsario.android.sales.universal.R;

/**
 * Instances are only created through bind, because the constructor is private.
 */
public final class QualificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button qualificationDobDatepicker;

  @NonNull
  public final ImageButton qualificationInfoImagebutton;

  @NonNull
  public final TextView qualificationNameTextview;

  @NonNull
  public final ImageButton qualificationQualifyImagebutton;

  @NonNull
  public final Button qualificationSourcesButton;

  @NonNull
  public final TextInputEditText qualificationSsnEdittext;

  @NonNull
  public final TextView qualificationStatusTextview;

  @NonNull
  public final View qualificationVerticalDivider;

  private QualificationBinding(@NonNull LinearLayout rootView,
      @NonNull Button qualificationDobDatepicker,
      @NonNull ImageButton qualificationInfoImagebutton,
      @NonNull TextView qualificationNameTextview,
      @NonNull ImageButton qualificationQualifyImagebutton,
      @NonNull Button qualificationSourcesButton,
      @NonNull TextInputEditText qualificationSsnEdittext,
      @NonNull TextView qualificationStatusTextview, @NonNull View qualificationVerticalDivider) {
    this.rootView = rootView;
    this.qualificationDobDatepicker = qualificationDobDatepicker;
    this.qualificationInfoImagebutton = qualificationInfoImagebutton;
    this.qualificationNameTextview = qualificationNameTextview;
    this.qualificationQualifyImagebutton = qualificationQualifyImagebutton;
    this.qualificationSourcesButton = qualificationSourcesButton;
    this.qualificationSsnEdittext = qualificationSsnEdittext;
    this.qualificationStatusTextview = qualificationStatusTextview;
    this.qualificationVerticalDivider = qualificationVerticalDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QualificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QualificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps construction identical whether or not
    // the caller attaches. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.qualification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QualificationBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is reported by its resource name.
    int id;
    // Each lookup that returns null records its id and breaks here. For example, if the divider
    // were missing, the seven earlier lookups would succeed and the error would name the divider.
    missingId: {
      Button qualificationDobDatepicker = rootView.findViewById(R.id.qualification_dob_datepicker);
      if (qualificationDobDatepicker == null) {
        id = R.id.qualification_dob_datepicker;
        break missingId;
      }
      ImageButton qualificationInfoImagebutton = rootView.findViewById(R.id.qualification_info_imagebutton);
      if (qualificationInfoImagebutton == null) {
        id = R.id.qualification_info_imagebutton;
        break missingId;
      }
      TextView qualificationNameTextview = rootView.findViewById(R.id.qualification_name_textview);
      if (qualificationNameTextview == null) {
        id = R.id.qualification_name_textview;
        break missingId;
      }
      ImageButton qualificationQualifyImagebutton = rootView.findViewById(R.id.qualification_qualify_imagebutton);
      if (qualificationQualifyImagebutton == null) {
        id = R.id.qualification_qualify_imagebutton;
        break missingId;
      }
      Button qualificationSourcesButton = rootView.findViewById(R.id.qualification_sources_button);
      if (qualificationSourcesButton == null) {
        id = R.id.qualification_sources_button;
        break missingId;
      }
      // The typed assignment needs the found view to be a TextInputEditText. A view of another
      // type with this id throws ClassCastException rather than the missing-view error.
      TextInputEditText qualificationSsnEdittext = rootView.findViewById(R.id.qualification_ssn_edittext);
      if (qualificationSsnEdittext == null) {
        id = R.id.qualification_ssn_edittext;
        break missingId;
      }
      TextView qualificationStatusTextview = rootView.findViewById(R.id.qualification_status_textview);
      if (qualificationStatusTextview == null) {
        id = R.id.qualification_status_textview;
        break missingId;
      }
      View qualificationVerticalDivider = rootView.findViewById(R.id.qualification_vertical_divider);
      if (qualificationVerticalDivider == null) {
        id = R.id.qualification_vertical_divider;
        break missingId;
      }
      // The root is cast to LinearLayout without a check. A layout with a different root type
      // fails here.
      return new QualificationBinding((LinearLayout) rootView, qualificationDobDatepicker,
          qualificationInfoImagebutton, qualificationNameTextview, qualificationQualifyImagebutton,
          qualificationSourcesButton, qualificationSsnEdittext, qualificationStatusTextview,
          qualificationVerticalDivider);
    }
    // Only reached through a break, so id is always set to the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
