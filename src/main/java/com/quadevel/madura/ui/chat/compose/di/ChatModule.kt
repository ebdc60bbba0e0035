/*
 * Provides Hilt singleton-component bindings for the chat room layer. Retrofit builds the API
 * service, which feeds the repository, and both are singletons. The chat service protocol is
 * unscoped, so each injection repeats the lookup in ChatUIConfig.
 */
package com.quadevel.madura.ui.chat.compose.di

import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.ui.chat.compose.network.repository.ChatRoomRepository
import com.quadevel.madura.ui.chat.compose.network.repository.ChatRoomRepositoryImp
import com.quadevel.madura.ui.chat.compose.network.service.ChatRoomApiServiceApi
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
class ChatModule {

    @Provides
    @Singleton
    fun provideChatRoomRepository(chatRoomApiServiceApi: ChatRoomApiServiceApi): ChatRoomRepository {
        return ChatRoomRepositoryImp(chatRoomApiServiceApi)
    }

    /**
     * An already-set protocol is returned at once; otherwise the injecting thread waits for one.
     */
    @Provides
    fun provideChatServiceProtocol(): ChatServiceProtocol {
        // Use the protocol right away if it has already been set
        val protocol = ChatUIConfig.chatServiceProtocol
        if (protocol != null) {
            return protocol
        }
        // Otherwise, block until it becomes available
        return runBlocking(Dispatchers.IO) {
            ChatUIConfig.awaitChatServiceProtocol()
        }
    }

    @Provides
    @Singleton
    fun provideChatRoomApiService(retrofit: Retrofit): ChatRoomApiServiceApi {
        return retrofit.create(ChatRoomApiServiceApi::class.java)
    }
}
