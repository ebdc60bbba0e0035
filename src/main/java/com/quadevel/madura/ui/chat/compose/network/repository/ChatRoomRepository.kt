/*
 * Declares the chat-room data calls; each returns a flow of Result, so callers read success or
 * failure from the emitted value.
 */
package com.quadevel.madura.ui.chat.compose.network.repository

import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi
import com.quadevel.madura.ui.chat.compose.network.model.ChatRoomDetail
import com.quadevel.madura.ui.chat.compose.network.model.Result
import kotlinx.coroutines.flow.Flow

interface ChatRoomRepository {

    suspend fun fetchSignedUrl(plainUrl: String): Flow<Result<SignedUrlResponseApi>>

    /**
     * The type selects the room endpoint and the reference id identifies the room.
     */
    suspend fun fetchChatRoomsDetail(type: String, referenceId: String): Flow<Result<ChatRoomDetail>>
}
