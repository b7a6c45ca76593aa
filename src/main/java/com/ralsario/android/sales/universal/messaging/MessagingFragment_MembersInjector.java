/*
 * Dagger members injector for MessagingFragment: it assigns a chat connector adapter, taken from
 * the provider, to the fragment's streamChatHelper field. injectMembers fetches a fresh provider
 * value on each call. The static injectStreamChatHelper writes the field directly, which works
 * because the field is package-visible and this class is in the same package.
 */
package com.ralsario.android.sales.universal.messaging;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagingFragment_MembersInjector implements MembersInjector<MessagingFragment> {
  private final Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider;

  public MessagingFragment_MembersInjector(
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider) {
    this.streamChatHelperProvider = streamChatHelperProvider;
  }

  public static MembersInjector<MessagingFragment> create(
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatHelperProvider) {
    return new MessagingFragment_MembersInjector(streamChatHelperProvider);
  }

  @Override
  public void injectMembers(MessagingFragment instance) {
    injectStreamChatHelper(instance, streamChatHelperProvider.get());
  }

  public static void injectStreamChatHelper(MessagingFragment instance,
      ChatConnectorAdapter<Client, Channel, User> streamChatHelper) {
    instance.streamChatHelper = streamChatHelper;
  }
}
