/*
 * Builds ComposeChatViewModel from two providers: get fetches a ChatServiceProtocol and then a
 * ChatRoomRepository, and hands both to newInstance, which calls the constructor. A new view model
 * is made on each get, and nothing is cached here.
 */
package com.quadevel.madura.ui.chat.compose.viewmodel;

import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol;
import com.quadevel.madura.ui.chat.compose.network.repository.ChatRoomRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.jetbrains.annotations.Nullable;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ComposeChatViewModel_Factory implements Factory<ComposeChatViewModel> {
  private Provider<ChatServiceProtocol> chatServiceProtocolProvider;

  private Provider<ChatRoomRepository> chatRoomRepositoryProvider;

  public ComposeChatViewModel_Factory(Provider<ChatServiceProtocol> chatServiceProtocolProvider,
      Provider<ChatRoomRepository> chatRoomRepositoryProvider) {
    this.chatServiceProtocolProvider = chatServiceProtocolProvider;
    this.chatRoomRepositoryProvider = chatRoomRepositoryProvider;
  }

  @Override
  public ComposeChatViewModel get() {
    return newInstance(chatServiceProtocolProvider.get(), chatRoomRepositoryProvider.get());
  }

  public static ComposeChatViewModel newInstance(@Nullable ChatServiceProtocol chatServiceProtocol,
      ChatRoomRepository chatRoomRepository) {
    return new ComposeChatViewModel(chatServiceProtocol, chatRoomRepository);
  }
}
