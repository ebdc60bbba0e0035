/*
 * Supplies a ChatServiceProtocol straight from ChatModule with no other dependencies. Both get and
 * the static provide method delegate to the module and throw on a null result, and create builds
 * the factory around a module instance.
 */
package com.quadevel.madura.ui.chat.compose.di;

import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChatModule_ProvideChatServiceProtocolFactory implements Factory<ChatServiceProtocol> {
  private ChatModule module;

  public ChatModule_ProvideChatServiceProtocolFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public ChatServiceProtocol get() {
    // Each call asks the module again, because this class keeps no instance of its own.
    return provideChatServiceProtocol(module);
  }

  public static ChatModule_ProvideChatServiceProtocolFactory create(ChatModule module) {
    return new ChatModule_ProvideChatServiceProtocolFactory(module);
  }

  public static ChatServiceProtocol provideChatServiceProtocol(ChatModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideChatServiceProtocol());
  }
}
