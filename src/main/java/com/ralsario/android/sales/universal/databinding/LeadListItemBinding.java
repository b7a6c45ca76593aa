/*
 * Declares the typed binding for the lead_list_item row: nineteen views, including a swipeable
 * container, name, distance, address, notes and action labels. It also holds two bindable inputs,
 * a Lead and a LeadAddress. The concrete subclass implements the two setters and decides which
 * views each input drives. The static inflate and bind overloads all go through the
 * ViewDataBinding base, and the deprecated ones accept an explicit binding component.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadAddress;
import com.ralsario.android.widget.SwipeLayout;

public abstract class LeadListItemBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final TextView leadAddress;

  @NonNull
  public final AppCompatImageView leadAppointment;

  @NonNull
  public final TextView leadAppointmentsText;

  @NonNull
  public final TextView leadCall;

  @NonNull
  public final LinearLayout leadCallMessage;

  @NonNull
  public final ConstraintLayout leadCenterContainer;

  @NonNull
  public final TextView leadDelete;

  @NonNull
  public final TextView leadDistance;

  /**
   * The subclass passes the layout's root here, so this SwipeLayout is the whole row.
   */
  @NonNull
  public final SwipeLayout leadItemSwipeView;

  @NonNull
  public final AppCompatImageView leadMaps;

  @NonNull
  public final TextView leadMessage;

  @NonNull
  public final TextView leadName;

  @NonNull
  public final AppCompatImageView leadNotes;

  @NonNull
  public final TextView leadNotesText;

  /**
   * Typed as a plain View, so only View members are available on it.
   */
  @NonNull
  public final View listItemDivider;

  @NonNull
  public final ImageView statusIcon;

  /**
   * Read by the subclass for the notes icon and the notes text; null leaves both driven by a null
   * model.
   */
  @Bindable
  protected Lead mModel;

  /**
   * Read by the subclass only for the address text.
   */
  @Bindable
  protected LeadAddress mAddressItem;

  /**
   * Parameters follow the field order; the subclass must pass views in exactly this order, or the
   * casts there fail or fields get swapped.
   */
  protected LeadListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline4, Guideline guideline5, Guideline guideline6, TextView leadAddress,
      AppCompatImageView leadAppointment, TextView leadAppointmentsText, TextView leadCall,
      LinearLayout leadCallMessage, ConstraintLayout leadCenterContainer, TextView leadDelete,
      TextView leadDistance, SwipeLayout leadItemSwipeView, AppCompatImageView leadMaps,
      TextView leadMessage, TextView leadName, AppCompatImageView leadNotes,
      TextView leadNotesText, View listItemDivider, ImageView statusIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.leadAddress = leadAddress;
    this.leadAppointment = leadAppointment;
    this.leadAppointmentsText = leadAppointmentsText;
    this.leadCall = leadCall;
    this.leadCallMessage = leadCallMessage;
    this.leadCenterContainer = leadCenterContainer;
    this.leadDelete = leadDelete;
    this.leadDistance = leadDistance;
    this.leadItemSwipeView = leadItemSwipeView;
    this.leadMaps = leadMaps;
    this.leadMessage = leadMessage;
    this.leadName = leadName;
    this.leadNotes = leadNotes;
    this.leadNotesText = leadNotesText;
    this.listItemDivider = listItemDivider;
    this.statusIcon = statusIcon;
  }

  /**
   * The implementation marks only the model bit, so only views that depend on the model are
   * refreshed.
   */
  public abstract void setModel(@Nullable Lead model);

  @Nullable
  public Lead getModel() {
    return mModel;
  }

  /**
   * The implementation marks only the address bit, which limits the rebind to the address text.
   */
  public abstract void setAddressItem(@Nullable LeadAddress addressItem);

  @Nullable
  public LeadAddress getAddressItem() {
    return mAddressItem;
  }

  @NonNull
  public static LeadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults the component to DataBindingUtil's registered one, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.lead_list_item and builds the binding; root, when
    // non-null, supplies layout params and is attached to only if attachToRoot is true.
    return ViewDataBinding.<LeadListItemBinding>inflateInternal(inflater, R.layout.lead_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static LeadListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, for callers such as adapters that add the row
    // themselves.
    return ViewDataBinding.<LeadListItemBinding>inflateInternal(inflater, R.layout.lead_list_item, null, false, component);
  }

  public static LeadListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LeadListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind checks that the view comes from lead_list_item before the cast.
    return (LeadListItemBinding)bind(component, view, R.layout.lead_list_item);
  }
}
