/*
 * Fills the chat connector adapter field of a StreamChatDetailFragment from a Dagger Provider.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StreamChatDetailFragment_MembersInjector implements MembersInjector<StreamChatDetailFragment> {
  private final Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider;

  public StreamChatDetailFragment_MembersInjector(
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider) {
    this.streamChatHelperProvider = streamChatHelperProvider;
  }

  public static MembersInjector<StreamChatDetailFragment> create(
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider) {
    return new StreamChatDetailFragment_MembersInjector(streamChatHelperProvider);
  }

  @Override
  public void injectMembers(StreamChatDetailFragment instance) {
    // The provider's get() is called on every injection, so whether fragments share one adapter
    // depends on the provider's binding.
    injectStreamChatHelper(instance, streamChatHelperProvider.get());
  }

  // Assigns the field directly, so the field must be visible within this package. This can also be
  // called with a ready adapter and no provider.
  public static void injectStreamChatHelper(StreamChatDetailFragment instance,
      ChatConnectorAdapter<Client, Channel, User> streamChatHelper) {
    instance.streamChatHelper = streamChatHelper;
  }
}
