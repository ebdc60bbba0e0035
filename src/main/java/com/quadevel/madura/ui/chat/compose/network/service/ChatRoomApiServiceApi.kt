/*
 * Declares two suspend Retrofit calls for the chat screen: a POST that fetches room detail for a
 * service reference id, and a PUT that requests a signed file URL. Both return the raw Response,
 * so callers check the status themselves.
 */
package com.quadevel.madura.ui.chat.compose.network.service

import com.quadevel.h4ccommons.data.remote.model.SignedUrlRequestApi
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi
import com.quadevel.madura.ui.chat.compose.network.model.ChatRoomDetail
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

const val API_VERSION_V1 = "/v1"
const val API_VERSION_V2 = "/v2"

/**
 * Chat Room API Service - Compose version
 */
interface ChatRoomApiServiceApi {

    /**
     * The whole path comes from the url argument, so no API version prefix is added here.
     */
    @POST
    suspend fun getChatRoomDetail(
        @Url url: String,
        @Body request: ChatRoomRequestParam,
    ): Response<ChatRoomDetail>

    @Headers("Content-Type: application/json")
    @PUT("$API_VERSION_V1/files/signed-url")
    suspend fun requestSignedUrl(
        @Body request: SignedUrlRequestApi,
    ): Response<SignedUrlResponseApi>
}
