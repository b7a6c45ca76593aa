/*
 * Fills a BaseActivity's loggedInSubject and streamChatClient fields through Dagger's
 * MembersInjector contract. The two providers are captured once, either by the constructor or
 * through create. On every call, injectMembers asks each provider for a value and passes it to the
 * matching static setter. Each setter writes the field directly, so both fields must be visible
 * from this package. The static setters can also be called on their own to assign a single field
 * without the providers.
 */
package com.ralsario.android.sales.universal;

import com.getstream.sdk.chat.model.Channel;
import com.getstream.sdk.chat.rest.User;
import com.getstream.sdk.chat.rest.core.Client;
import com.ralsario.android.sales.universal.auth.LoggedInSubject;
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<LoggedInSubject> loggedInSubjectProvider;

  private final Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatClientProvider;

  public BaseActivity_MembersInjector(Provider<LoggedInSubject> loggedInSubjectProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatClientProvider) {
    this.loggedInSubjectProvider = loggedInSubjectProvider;
    this.streamChatClientProvider = streamChatClientProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<LoggedInSubject> loggedInSubjectProvider,
      Provider<ChatConnectorAdapter<Client, Channel, User>> streamChatClientProvider) {
    return new BaseActivity_MembersInjector(loggedInSubjectProvider, streamChatClientProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The logged-in subject is assigned before the chat client. Whether each get() returns a
    // shared or a fresh object depends on the scope of its Dagger binding.
    injectLoggedInSubject(instance, loggedInSubjectProvider.get());
    injectStreamChatClient(instance, streamChatClientProvider.get());
  }

  public static void injectLoggedInSubject(BaseActivity instance,
      LoggedInSubject loggedInSubject) {
    instance.loggedInSubject = loggedInSubject;
  }

  public static void injectStreamChatClient(BaseActivity instance,
      ChatConnectorAdapter<Client, Channel, User> streamChatClient) {
    instance.streamChatClient = streamChatClient;
  }
}
