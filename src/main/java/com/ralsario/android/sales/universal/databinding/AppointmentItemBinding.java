/*
 * Binds the appointment_item layout, a MaterialCardView holding an appointment time text, a
 * company name text and an image view, into one object with typed fields. inflate builds the card,
 * optionally adds it to a parent and passes it to bind. bind requires all three children and a
 * card root.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralsario.android.sales.universal.R;

public final class AppointmentItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView appointmentTime;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final ImageView imageView3;

  private AppointmentItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView appointmentTime, @NonNull TextView companyName,
      @NonNull ImageView imageView3) {
    this.rootView = rootView;
    this.appointmentTime = appointmentTime;
    this.companyName = companyName;
    this.imageView3 = imageView3;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppointmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: with no parent, the card gets no parent-derived layout params until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppointmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.appointment_item, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which needs parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppointmentItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run time, company name, image; if two are missing, only the first in this order is
      // reported.
      id = R.id.appointmentTime;
      TextView appointmentTime = rootView.findViewById(id);
      if (appointmentTime == null) {
        break missingId;
      }

      id = R.id.companyName;
      TextView companyName = rootView.findViewById(id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      // The root is cast, not searched for, so bind on a view that is not a MaterialCardView fails
      // with ClassCastException.
      return new AppointmentItemBinding((MaterialCardView) rootView, appointmentTime, companyName,
          imageView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
