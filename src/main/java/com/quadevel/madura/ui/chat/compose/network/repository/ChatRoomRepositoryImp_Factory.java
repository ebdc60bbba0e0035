/*
 * Creates ChatRoomRepositoryImp by calling its constructor directly with an API service rather
 * than going through a module method. get resolves the service from the provider each time and
 * hands it to newInstance, so every call yields a new repository object. create wraps a provider
 * in a factory.
 */
package com.quadevel.madura.ui.chat.compose.network.repository;

import com.quadevel.madura.ui.chat.compose.network.service.ChatRoomApiServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChatRoomRepositoryImp_Factory implements Factory<ChatRoomRepositoryImp> {
  private Provider<ChatRoomApiServiceApi> chatRoomApiServiceApiProvider;

  public ChatRoomRepositoryImp_Factory(
      Provider<ChatRoomApiServiceApi> chatRoomApiServiceApiProvider) {
    this.chatRoomApiServiceApiProvider = chatRoomApiServiceApiProvider;
  }

  public static ChatRoomRepositoryImp_Factory create(
      Provider<ChatRoomApiServiceApi> chatRoomApiServiceApiProvider) {
    return new ChatRoomRepositoryImp_Factory(chatRoomApiServiceApiProvider);
  }

  @Override
  public ChatRoomRepositoryImp get() {
    return newInstance(chatRoomApiServiceApiProvider.get());
  }

  /**
   * Static so callers that already hold a service can build a repository without a factory
   * instance.
   */
  public static ChatRoomRepositoryImp newInstance(ChatRoomApiServiceApi chatRoomApiServiceApi) {
    return new ChatRoomRepositoryImp(chatRoomApiServiceApi);
  }
}
