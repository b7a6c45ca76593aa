/*
 * Defines the typed holder for the fragment_lumberjack_log_viewer layout: one final field per view
 * in that layout, plus a bindable sync-event variable whose setter is left abstract. Callers get
 * an instance from an inflate overload or from bind. Every overload funnels into the data-binding
 * runtime with that layout id, and the runtime returns the concrete binding after handing the
 * views to the protected constructor. After that, setting the sync event is the only way state
 * enters the binding, and getSyncEvent reads back whatever the subclass setter stored.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEvent;
import com.yuyh.jsonviewer.library.JsonRecyclerView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Abstract because the sync-event setter and the code that copies its values into views belong to
 * a subclass; callers see only the view fields and the static factories.
 */
public abstract class FragmentLumberjackLogViewerBinding extends ViewDataBinding {
  /**
   * The view fields are final and set once in the constructor, so each reference stays tied to the
   * layout instance it was inflated from; inflating again yields a new binding, not new views in
   * this one.
   */
  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final RecyclerView errorList;

  @NonNull
  public final Button errorsButton;

  @NonNull
  public final LinearLayout errorsSection;

  @NonNull
  public final ExpandableLayout expandableErrors;

  @NonNull
  public final ExpandableLayout expandableRequestBody;

  @NonNull
  public final ExpandableLayout expandableRequestHeaders;

  @NonNull
  public final ExpandableLayout expandableResponseBody;

  @NonNull
  public final ExpandableLayout expandableResponseHeaders;

  @NonNull
  public final ImageView failure;

  @NonNull
  public final TextView request;

  @NonNull
  public final JsonRecyclerView requestBody;

  @NonNull
  public final Button requestBodyButton;

  @NonNull
  public final ImageButton requestBodyCollapse;

  @NonNull
  public final ImageButton requestBodyExpand;

  @NonNull
  public final LinearLayout requestBodyJsonButtons;

  @NonNull
  public final TextView requestHeaders;

  @NonNull
  public final Button requestHeadersButton;

  @NonNull
  public final TextView requestTitle;

  @NonNull
  public final TextView response;

  @NonNull
  public final JsonRecyclerView responseBody;

  @NonNull
  public final Button responseBodyButton;

  @NonNull
  public final ImageButton responseBodyCollapse;

  @NonNull
  public final ImageButton responseBodyExpand;

  @NonNull
  public final LinearLayout responseBodyJsonButtons;

  @NonNull
  public final TextView responseHeaders;

  @NonNull
  public final Button responseHeadersButton;

  @NonNull
  public final TextView responseTitle;

  @NonNull
  public final ImageView success;

  @Bindable
  protected LumberjackSyncEvent mSyncEvent;

  /**
   * Parameters arrive in the same order as the fields. The subclass passes views pulled by index
   * from an array, so swapping two parameters of the same view type still compiles but wires the
   * wrong view.
   */
  protected FragmentLumberjackLogViewerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView errorIcon, RecyclerView errorList, Button errorsButton,
      LinearLayout errorsSection, ExpandableLayout expandableErrors,
      ExpandableLayout expandableRequestBody, ExpandableLayout expandableRequestHeaders,
      ExpandableLayout expandableResponseBody, ExpandableLayout expandableResponseHeaders,
      ImageView failure, TextView request, JsonRecyclerView requestBody, Button requestBodyButton,
      ImageButton requestBodyCollapse, ImageButton requestBodyExpand,
      LinearLayout requestBodyJsonButtons, TextView requestHeaders, Button requestHeadersButton,
      TextView requestTitle, TextView response, JsonRecyclerView responseBody,
      Button responseBodyButton, ImageButton responseBodyCollapse, ImageButton responseBodyExpand,
      LinearLayout responseBodyJsonButtons, TextView responseHeaders, Button responseHeadersButton,
      TextView responseTitle, ImageView success) {
    // _localFieldCount tells the base class how many observable variables it must listen to; the
    // assignments that follow copy every view reference.
    super(_bindingComponent, _root, _localFieldCount);
    this.errorIcon = errorIcon;
    this.errorList = errorList;
    this.errorsButton = errorsButton;
    this.errorsSection = errorsSection;
    this.expandableErrors = expandableErrors;
    this.expandableRequestBody = expandableRequestBody;
    this.expandableRequestHeaders = expandableRequestHeaders;
    this.expandableResponseBody = expandableResponseBody;
    this.expandableResponseHeaders = expandableResponseHeaders;
    this.failure = failure;
    this.request = request;
    this.requestBody = requestBody;
    this.requestBodyButton = requestBodyButton;
    this.requestBodyCollapse = requestBodyCollapse;
    this.requestBodyExpand = requestBodyExpand;
    this.requestBodyJsonButtons = requestBodyJsonButtons;
    this.requestHeaders = requestHeaders;
    this.requestHeadersButton = requestHeadersButton;
    this.requestTitle = requestTitle;
    this.response = response;
    this.responseBody = responseBody;
    this.responseBodyButton = responseBodyButton;
    this.responseBodyCollapse = responseBodyCollapse;
    this.responseBodyExpand = responseBodyExpand;
    this.responseBodyJsonButtons = responseBodyJsonButtons;
    this.responseHeaders = responseHeaders;
    this.responseHeadersButton = responseHeadersButton;
    this.responseTitle = responseTitle;
    this.success = success;
  }

  /**
   * The subclass implements this so that storing the event also marks the binding dirty and
   * schedules a rebind; passing null clears the bound title text on the next pass.
   */
  public abstract void setSyncEvent(@Nullable LumberjackSyncEvent syncEvent);

  @Nullable
  public LumberjackSyncEvent getSyncEvent() {
    // Returns the last value given to setSyncEvent, or null before any call.
    return mSyncEvent;
  }

  /**
   * Uses the process-wide default binding component with no parent and no attachment, so root
   * layout attributes that need a parent are not applied.
   */
  @NonNull
  public static FragmentLumberjackLogViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated. It is still the path the parent-less overload takes, and it inflates the
   * layout through the runtime, which returns the concrete subclass.
   */
  @Deprecated
  @NonNull
  public static FragmentLumberjackLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLumberjackLogViewerBinding>inflateInternal(inflater, R.layout.fragment_lumberjack_log_viewer, null, false, component);
  }

  @NonNull
  public static FragmentLumberjackLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same default component as the one-argument form, but the caller's parent supplies layout
    // parameters, and attachToParent decides whether the root is added to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLumberjackLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentLumberjackLogViewerBinding>inflateInternal(inflater, R.layout.fragment_lumberjack_log_viewer, parent, attachToParent, component);
  }

  /**
   * Binds views that already exist instead of inflating. The view must be the root of
   * fragment_lumberjack_log_viewer, because the lookup is keyed by that layout id.
   */
  public static FragmentLumberjackLogViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLumberjackLogViewerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The runtime builds the binding registered for that layout id, and the cast narrows it to
    // this type.
    return (FragmentLumberjackLogViewerBinding)bind(component, view, R.layout.fragment_lumberjack_log_viewer);
  }
}
