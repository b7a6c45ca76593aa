/*
 * Gives typed access to the item_lumberjack_sync views, three TextViews and a request button, and
 * holds the LumberjackSyncSummary shown in them. The abstract setSyncSummary leaves it to a
 * subclass to decide how the summary reaches the views, and getSyncSummary returns whatever was
 * last stored. The static inflate overloads build a new tree from the layout, and bind wraps an
 * existing one. Overloads without a component use DataBindingUtil's default and delegate.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncSummary;

public abstract class ItemLumberjackSyncBinding extends ViewDataBinding {
  @NonNull
  public final TextView lastSyncState;

  @NonNull
  public final ImageButton requestSync;

  @NonNull
  public final TextView syncCount;

  @NonNull
  public final TextView syncType;

  /**
   * Holds the summary last stored by a subclass. It is null until one is set, and it is returned
   * unchanged.
   */
  @Bindable
  protected LumberjackSyncSummary mSyncSummary;

  /**
   * Takes the four views already located in the inflated tree. The local field count is passed
   * straight to ViewDataBinding.
   */
  protected ItemLumberjackSyncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lastSyncState, ImageButton requestSync, TextView syncCount, TextView syncType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lastSyncState = lastSyncState;
    this.requestSync = requestSync;
    this.syncCount = syncCount;
    this.syncType = syncType;
  }

  public abstract void setSyncSummary(@Nullable LumberjackSyncSummary SyncSummary);

  @Nullable
  public LumberjackSyncSummary getSyncSummary() {
    return mSyncSummary;
  }

  /**
   * When attachToRoot is true the inflated view is added to root. When it is false, root at most
   * supplies layout parameters and the caller adds the view.
   */
  @NonNull
  public static ItemLumberjackSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLumberjackSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLumberjackSyncBinding>inflateInternal(inflater, R.layout.item_lumberjack_sync, root, attachToRoot, component);
  }

  /**
   * No parent is passed, so the returned root is detached and has no container layout parameters.
   */
  @NonNull
  public static ItemLumberjackSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemLumberjackSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLumberjackSyncBinding>inflateInternal(inflater, R.layout.item_lumberjack_sync, null, false, component);
  }

  /**
   * The view must be the root of an item_lumberjack_sync tree, because the delegate casts the
   * result to this type.
   */
  public static ItemLumberjackSyncBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static ItemLumberjackSyncBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLumberjackSyncBinding)bind(component, view, R.layout.item_lumberjack_sync);
  }
}
