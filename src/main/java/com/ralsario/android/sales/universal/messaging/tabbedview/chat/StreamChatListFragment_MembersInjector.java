/*
 * Fills the chat connector adapter field of a StreamChatListFragment from a Dagger Provider.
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
public final class StreamChatListFragment_MembersInjector implements MembersInjector<StreamChatListFragment> {
  private final Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider;

  public StreamChatListFragment_MembersInjector(
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider) {
    this.streamChatHelperProvider = streamChatHelperProvider;
  }

  public static MembersInjector<StreamChatListFragment> create(
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider) {
    return new StreamChatListFragment_MembersInjector(streamChatHelperProvider);
  }

  @Override
  public void injectMembers(StreamChatListFragment instance) {
    // Each call asks the provider again, so sharing of the adapter between fragments follows the
    // provider's binding.
    injectStreamChatHelper(instance, streamChatHelperProvider.get());
  }

  // Writes the field directly, which needs it visible within this package. It can also be used
  // with an adapter obtained elsewhere.
  public static void injectStreamChatHelper(StreamChatListFragment instance,
      ChatConnectorAdapter<Client, Channel, User> streamChatHelper) {
    instance.streamChatHelper = streamChatHelper;
  }
}
