/*
 * Builds a ChatRoomRepository on demand: get pulls an API service from the injected provider and
 * passes it, with the module, to the static method. That method asks ChatModule for the repository
 * and throws if the module returns null.
 */
package com.quadevel.madura.ui.chat.compose.di;

import com.quadevel.madura.ui.chat.compose.network.repository.ChatRoomRepository;
import com.quadevel.madura.ui.chat.compose.network.service.ChatRoomApiServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChatModule_ProvideChatRoomRepositoryFactory implements Factory<ChatRoomRepository> {
  private ChatModule module;

  private Provider<ChatRoomApiServiceApi> chatRoomApiServiceApiProvider;

  public ChatModule_ProvideChatRoomRepositoryFactory(ChatModule module,
      Provider<ChatRoomApiServiceApi> chatRoomApiServiceApiProvider) {
    this.module = module;
    this.chatRoomApiServiceApiProvider = chatRoomApiServiceApiProvider;
  }

  @Override
  public ChatRoomRepository get() {
    // The provider is asked before the module runs, so a failure while building the API service
    // surfaces here. Nothing is cached, so every get goes through both again.
    return provideChatRoomRepository(module, chatRoomApiServiceApiProvider.get());
  }

  /**
   * Static so it can be called without a factory instance; the module's result passes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static ChatRoomRepository provideChatRoomRepository(ChatModule module,
      ChatRoomApiServiceApi chatRoomApiServiceApi) {
    return Preconditions.checkNotNullFromProvides(module.provideChatRoomRepository(chatRoomApiServiceApi));
  }
}
