/*
 * Holds the ChannelListView from the chatlist_fragment layout and the ChannelListViewModel bound
 * to it. Static inflate and bind methods build an instance from the layout resource or from an
 * existing view. The overloads without a component use DataBindingUtil's default one, and
 * setViewModel is left to a subclass.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.getstream.sdk.chat.view.ChannelListView;
import com.getstream.sdk.chat.viewmodel.ChannelListViewModel;
import com.ralsario.android.sales.universal.R;

public abstract class ChatlistFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ChannelListView subscribedChannelsList;

  /**
   * Nullable. Only a subclass's setViewModel writes it, and getViewModel returns it as is.
   */
  @Bindable
  protected ChannelListViewModel mViewModel;

  /**
   * The implementation passes 2 for _localFieldCount, one slot for each watched LiveData.
   */
  protected ChatlistFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChannelListView subscribedChannelsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subscribedChannelsList = subscribedChannelsList;
  }

  public abstract void setViewModel(@Nullable ChannelListViewModel viewModel);

  @Nullable
  public ChannelListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ChatlistFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatlistFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatlistFragmentBinding>inflateInternal(inflater, R.layout.chatlist_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with a null root and no attaching, so the caller must place getRoot() in a
   * hierarchy.
   */
  @NonNull
  public static ChatlistFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatlistFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatlistFragmentBinding>inflateInternal(inflater, R.layout.chatlist_fragment, null, false, component);
  }

  public static ChatlistFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The fixed layout id tells the base class which binding to build for the given view, and the
   * result is cast to this type.
   */
  @Deprecated
  public static ChatlistFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatlistFragmentBinding)bind(component, view, R.layout.chatlist_fragment);
  }
}
