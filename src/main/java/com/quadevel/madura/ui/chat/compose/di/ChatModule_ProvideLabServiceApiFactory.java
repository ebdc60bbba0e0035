/*
 * Turns a Retrofit instance into the ChatRoomApiServiceApi that the repository factories consume.
 * get fetches Retrofit from its provider and passes it to the static method, which calls
 * ChatModule.provideChatRoomApiService and throws if the result is null.
 */
package com.quadevel.madura.ui.chat.compose.di;

import com.quadevel.madura.ui.chat.compose.network.service.ChatRoomApiServiceApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.Retrofit;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChatModule_ProvideLabServiceApiFactory implements Factory<ChatRoomApiServiceApi> {
  private ChatModule module;

  private Provider<Retrofit> retrofitProvider;

  public ChatModule_ProvideLabServiceApiFactory(ChatModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ChatModule_ProvideLabServiceApiFactory create(ChatModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ChatModule_ProvideLabServiceApiFactory(module, retrofitProvider);
  }

  @Override
  public ChatRoomApiServiceApi get() {
    // Retrofit is fetched anew on every get, so this factory holds only the provider and never a
    // Retrofit object itself.
    return provideLabServiceApi(module, retrofitProvider.get());
  }

  public static ChatRoomApiServiceApi provideLabServiceApi(ChatModule module,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(module.provideChatRoomApiService(retrofit));
  }
}
