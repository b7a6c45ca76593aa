/*
 * Holds typed references to every view in the chat_detail_fragment layout that has an id, together
 * with the ChannelViewModel the layout is bound to. The static inflate and bind methods build an
 * instance either from the layout resource or from a view that is already inflated. The overloads
 * without a component fill in DataBindingUtil's default component. The class is abstract:
 * setViewModel is left to a subclass, which also decides how the model's values reach the views.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.getstream.sdk.chat.view.MessageInputView;
import com.getstream.sdk.chat.view.MessageListView;
import com.getstream.sdk.chat.viewmodel.ChannelViewModel;
import com.ralsario.android.sales.universal.R;

public abstract class ChatDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button addUserButton;

  @NonNull
  public final RelativeLayout chatDetailFragmentConversation;

  @NonNull
  public final LinearLayout chatDetailFragmentDetails;

  @NonNull
  public final ProgressBar chatDetailLoading;

  @NonNull
  public final Button deleteGroupButton;

  @NonNull
  public final Toolbar detailsToolbar;

  @NonNull
  public final MessageInputView messageInput;

  @NonNull
  public final MessageListView messageList;

  @NonNull
  public final Toolbar messagesToolbar;

  @NonNull
  public final RecyclerView participants;

  @NonNull
  public final Button renameGroupButton;

  @NonNull
  public final TextView settingsSection;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout viewChatAvailable;

  @NonNull
  public final RelativeLayout viewChatUnavailable;

  /**
   * Root of the layout, which the implementation fills from binding slot 0; every other view field
   * is found beneath it.
   */
  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * Null until a model is set, and it may be set back to null. Only a subclass's setViewModel
   * writes it, and getViewModel returns it as is.
   */
  @Bindable
  protected ChannelViewModel mViewModel;

  /**
   * _localFieldCount goes straight to the base class and sizes its slots for watched values; the
   * implementation passes 2, one for each LiveData it observes. The views arrive in this fixed
   * order and are stored without checks, so a subclass must pass them in exactly this order.
   */
  protected ChatDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addUserButton, RelativeLayout chatDetailFragmentConversation,
      LinearLayout chatDetailFragmentDetails, ProgressBar chatDetailLoading, Button deleteGroupButton,
      Toolbar detailsToolbar, MessageInputView messageInput, MessageListView messageList,
      Toolbar messagesToolbar, RecyclerView participants, Button renameGroupButton,
      TextView settingsSection, Toolbar toolbar, FrameLayout viewChatAvailable,
      RelativeLayout viewChatUnavailable, ViewSwitcher viewSwitcher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addUserButton = addUserButton;
    this.chatDetailFragmentConversation = chatDetailFragmentConversation;
    this.chatDetailFragmentDetails = chatDetailFragmentDetails;
    this.chatDetailLoading = chatDetailLoading;
    this.deleteGroupButton = deleteGroupButton;
    this.detailsToolbar = detailsToolbar;
    this.messageInput = messageInput;
    this.messageList = messageList;
    this.messagesToolbar = messagesToolbar;
    this.participants = participants;
    this.renameGroupButton = renameGroupButton;
    this.settingsSection = settingsSection;
    this.toolbar = toolbar;
    this.viewChatAvailable = viewChatAvailable;
    this.viewChatUnavailable = viewChatUnavailable;
    this.viewSwitcher = viewSwitcher;
  }

  /**
   * Left to the subclass, which must also mark the binding dirty and request a rebind so the views
   * pick up the new model.
   */
  public abstract void setViewModel(@Nullable ChannelViewModel viewModel);

  @Nullable
  public ChannelViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates chat_detail_fragment into root, attaching it only when attachToRoot is true, and uses
   * the default binding component.
   */
  @NonNull
  public static ChatDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is handed to inflateInternal along with this layout's id. The layout is fixed,
   * so no other layout can be inflated through here.
   */
  @Deprecated
  @NonNull
  public static ChatDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatDetailFragmentBinding>inflateInternal(inflater, R.layout.chat_detail_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with a null root and attachToRoot false, so the caller must add getRoot()
   * to a hierarchy itself.
   */
  @NonNull
  public static ChatDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatDetailFragmentBinding>inflateInternal(inflater, R.layout.chat_detail_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from chat_detail_fragment instead of inflating a new one.
   */
  public static ChatDetailFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id tells the base class which binding to build for the view, and the result is cast
   * to this type.
   */
  @Deprecated
  public static ChatDetailFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatDetailFragmentBinding)bind(component, view, R.layout.chat_detail_fragment);
  }
}
