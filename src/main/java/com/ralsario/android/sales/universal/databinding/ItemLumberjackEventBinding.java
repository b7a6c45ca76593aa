/*
 * Gives typed access to the item_lumberjack_event views, three ImageViews and two TextViews, and
 * holds the LumberjackSyncEventSummary shown in them. The abstract setSyncEventSummary leaves it
 * to a subclass to decide how the summary reaches the views. inflate creates a fresh tree from the
 * layout, and bind wraps one that already exists. Overloads without a component fall back to
 * DataBindingUtil's default component and delegate to the overloads that take one.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEventSummary;

public abstract class ItemLumberjackEventBinding extends ViewDataBinding {
  @NonNull
  public final ImageView error;

  @NonNull
  public final ImageView failure;

  @NonNull
  public final ImageView success;

  @NonNull
  public final TextView syncState;

  @NonNull
  public final TextView time;

  /**
   * Holds the summary last stored by a subclass. It is null until one is set, and
   * getSyncEventSummary returns it as is.
   */
  @Bindable
  protected LumberjackSyncEventSummary mSyncEventSummary;

  /**
   * The views arrive already located. A subclass must pass them in the order error, failure,
   * success, syncState, time.
   */
  protected ItemLumberjackEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView error, ImageView failure, ImageView success, TextView syncState, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.error = error;
    this.failure = failure;
    this.success = success;
    this.syncState = syncState;
    this.time = time;
  }

  public abstract void setSyncEventSummary(@Nullable LumberjackSyncEventSummary SyncEventSummary);

  @Nullable
  public LumberjackSyncEventSummary getSyncEventSummary() {
    return mSyncEventSummary;
  }

  /**
   * When attachToRoot is true the inflated view is added to root. When it is false, root only
   * supplies layout parameters.
   */
  @NonNull
  public static ItemLumberjackEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLumberjackEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLumberjackEventBinding>inflateInternal(inflater, R.layout.item_lumberjack_event, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller is responsible for adding the returned root to a
   * container.
   */
  @NonNull
  public static ItemLumberjackEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLumberjackEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLumberjackEventBinding>inflateInternal(inflater, R.layout.item_lumberjack_event, null, false, component);
  }

  /**
   * The view must be the root of an item_lumberjack_event tree, because the delegate casts the
   * result to this type.
   */
  public static ItemLumberjackEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static ItemLumberjackEventBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLumberjackEventBinding)bind(component, view, R.layout.item_lumberjack_event);
  }
}
