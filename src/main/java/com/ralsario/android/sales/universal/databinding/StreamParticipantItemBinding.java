/*
 * Data-binding holder for the stream_participant_item layout, exposing a LinearLayout, a
 * ConstraintLayout, a title TextView and an AvatarGroupView. Unlike the view-binding classes it
 * extends ViewDataBinding, and every factory method delegates to that base class with the layout
 * id, so view lookup happens there rather than here. The overloads without a component argument
 * pass DataBindingUtil's default component to the deprecated ones.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.getstream.sdk.chat.view.AvatarGroupView;
import com.ralsario.android.sales.universal.R;

public abstract class StreamParticipantItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout leavebehind;

  @NonNull
  public final ConstraintLayout swipeable;

  @NonNull
  public final TextView title;

  @NonNull
  public final AvatarGroupView viewUserAvator;

  /**
   * Protected, so instances come only through subclasses. The base constructor receives the
   * binding component, the root view and the local field count unchanged.
   */
  protected StreamParticipantItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout leavebehind, ConstraintLayout swipeable, TextView title,
      AvatarGroupView viewUserAvator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leavebehind = leavebehind;
    this.swipeable = swipeable;
    this.title = title;
    this.viewUserAvator = viewUserAvator;
  }

  @NonNull
  public static StreamParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StreamParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.stream_participant_item and returns the binding for it,
    // attaching the result to root when attachToRoot is true.
    return ViewDataBinding.<StreamParticipantItemBinding>inflateInternal(inflater, R.layout.stream_participant_item, root, attachToRoot, component);
  }

  @NonNull
  public static StreamParticipantItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StreamParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StreamParticipantItemBinding>inflateInternal(inflater, R.layout.stream_participant_item, null, false, component);
  }

  @NonNull
  public static StreamParticipantItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StreamParticipantItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which layout the view belongs to; the cast assumes the
    // view was inflated from stream_participant_item.
    return (StreamParticipantItemBinding)bind(component, view, R.layout.stream_participant_item);
  }
}
