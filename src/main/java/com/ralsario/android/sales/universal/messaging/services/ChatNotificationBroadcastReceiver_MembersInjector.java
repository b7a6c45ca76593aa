/*
 * Dagger members injector that fills ChatNotificationBroadcastReceiver's chatConnectorAdapter
 * field: create wraps a provider, and injectMembers takes one adapter from it and assigns it
 * through the static injectChatConnectorAdapter.
 */
package com.ralsario.android.sales.universal.messaging.services;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatNotificationBroadcastReceiver_MembersInjector implements MembersInjector<ChatNotificationBroadcastReceiver> {
  private final Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider;

  public ChatNotificationBroadcastReceiver_MembersInjector(
      Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider) {
    this.chatConnectorAdapterProvider = chatConnectorAdapterProvider;
  }

  public static MembersInjector<ChatNotificationBroadcastReceiver> create(
      Provider<ChatConnectorAdapter<Client, Channel, User>> chatConnectorAdapterProvider) {
    return new ChatNotificationBroadcastReceiver_MembersInjector(chatConnectorAdapterProvider);
  }

  @Override
  public void injectMembers(ChatNotificationBroadcastReceiver instance) {
    // Calls get() on every injection, so whether receivers share one adapter depends on the
    // provider's scope, not on this class.
    injectChatConnectorAdapter(instance, chatConnectorAdapterProvider.get());
  }

  public static void injectChatConnectorAdapter(ChatNotificationBroadcastReceiver instance,
      ChatConnectorAdapter<Client, Channel, User> chatConnectorAdapter) {
    // Writes the field directly, so the field must be visible from this package; it can also be
    // called on its own to set an adapter without a provider.
    instance.chatConnectorAdapter = chatConnectorAdapter;
  }
}
