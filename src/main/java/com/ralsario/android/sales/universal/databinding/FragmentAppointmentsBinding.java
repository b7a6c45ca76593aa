/*
 * Gives typed access to the views of the fragment_appointments layout, whose root is a ScrollView:
 * a month calendar, a RecyclerView list inside a container, an empty-state text, a divider and two
 * text views. inflate creates the layout unattached, optionally adds it to the parent, then calls
 * bind. bind resolves every view by ID and fails with a NullPointerException naming the first
 * missing one. The fields never change after construction.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralsario.android.sales.universal.R;

public final class FragmentAppointmentsBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view a fragment would hand back as its content.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialCalendarView appointmentsCalendar;

  @NonNull
  public final RecyclerView appointmentsList;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView emptyListState;

  @NonNull
  public final RelativeLayout listContainer;

  @NonNull
  public final TextView quote;

  @NonNull
  public final TextView speaker;

  private FragmentAppointmentsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialCalendarView appointmentsCalendar,
      @NonNull RecyclerView appointmentsList, @NonNull View bottomDivider,
      @NonNull TextView emptyListState, @NonNull RelativeLayout listContainer,
      @NonNull TextView quote, @NonNull TextView speaker) {
    this.rootView = rootView;
    this.appointmentsCalendar = appointmentsCalendar;
    this.appointmentsList = appointmentsList;
    this.bottomDivider = bottomDivider;
    this.emptyListState = emptyListState;
    this.listContainer = listContainer;
    this.quote = quote;
    this.speaker = speaker;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppointmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppointmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so bind receives the layout's own root. If attachToParent
    // is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_appointments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppointmentsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each lookup sets id before calling findViewById. When a break leaves this block, id
    // therefore names the view that was not found.
    missingId: {
      id = R.id.appointmentsCalendar;
      MaterialCalendarView appointmentsCalendar = rootView.findViewById(id);
      if (appointmentsCalendar == null) {
        break missingId;
      }

      id = R.id.appointmentsList;
      RecyclerView appointmentsList = rootView.findViewById(id);
      if (appointmentsList == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.emptyListState;
      TextView emptyListState = rootView.findViewById(id);
      if (emptyListState == null) {
        break missingId;
      }

      id = R.id.listContainer;
      RelativeLayout listContainer = rootView.findViewById(id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.quote;
      TextView quote = rootView.findViewById(id);
      if (quote == null) {
        break missingId;
      }

      id = R.id.speaker;
      TextView speaker = rootView.findViewById(id);
      if (speaker == null) {
        break missingId;
      }

      // Only reached after all seven lookups succeed. The cast assumes rootView is this layout's
      // ScrollView root.
      return new FragmentAppointmentsBinding((ScrollView) rootView, appointmentsCalendar,
          appointmentsList, bottomDivider, emptyListState, listContainer, quote, speaker);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
