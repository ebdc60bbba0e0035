/*
 * Turns each HTTP call into a cold single-value flow that runs on the IO dispatcher only when
 * collected. A successful response emits its body as a success Result, and an unsuccessful one has
 * its error body parsed into a UCError. Any exception thrown along the way is caught and converted
 * by ErrorHelper. Both methods follow the same steps and differ only in request and endpoint.
 */
package com.quadevel.madura.ui.chat.compose.network.repository

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.androidcommons.utils.ErrorHelper
import com.quadevel.h4ccommons.data.remote.model.SignedUrlRequestApi
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi
import com.quadevel.madura.ui.chat.compose.network.model.ChatRoomDetail
import com.quadevel.madura.ui.chat.compose.network.model.Result
import com.quadevel.madura.ui.chat.compose.network.service.ChatRoomApiServiceApi
import com.quadevel.madura.ui.chat.compose.network.service.ChatRoomRequestParam
import java.io.StringReader
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class ChatRoomRepositoryImp @Inject constructor(
    private val chatRoomApiServiceApi: ChatRoomApiServiceApi
) : ChatRoomRepository {

    override suspend fun fetchSignedUrl(plainUrl: String): Flow<Result<SignedUrlResponseApi>> {
        return flow {
            // Nothing runs until a collector starts, and each new collection sends a fresh
            // request.
            val response = chatRoomApiServiceApi.requestSignedUrl(SignedUrlRequestApi(plainUrl, ""))
            Timber.d("Signed Url Api Raw Response: ${response?.raw()}")
            if (response.isSuccessful) {
                Timber.d("Signed Url Api Response Body: ${response.body()}")
                emit(Result.ofSuccess(data = response.body()))
            } else {
                // The string is both logged and parsed, so it is read once here; a missing error
                // body gives null, which is passed on as a null reader.
                val errorResponseString = response.errorBody()?.string()
                Timber.e("Signed Url Api Error Body: $errorResponseString")

                // If the parser yields null or something other than a UCError, the cast throws,
                // and the catch below turns that exception into an error Result.
                emit(
                    Result.ofError<SignedUrlResponseApi>(
                        ErrorResponseParser.parseJson(
                            errorResponseString?.let { StringReader(it) },
                            UCError::class.java
                        ) as UCError
                    )
                )
            }
        }.catch { throwable ->
            Timber.e(throwable, "Signed Url Api Exception in fetchSignedUrl")
            // Only upstream exceptions from the request, logging, parsing or the cast land here;
            // this error comes from ErrorHelper, not from the server body.
            emit(Result.ofError<SignedUrlResponseApi>(ErrorHelper().toUCError(throwable)))
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun fetchChatRoomsDetail(
        type: String,
        referenceId: String
    ): Flow<Result<ChatRoomDetail>> {
        return flow {
            // The type is inserted as given, so type "group" gives /v1/patient/rooms/group; the
            // reference id travels in the request parameter object.
            val endPoints = "/v1/patient/rooms/$type"
            val response = chatRoomApiServiceApi.getChatRoomDetail(endPoints, ChatRoomRequestParam(referenceId))
            Timber.d("Room Api Raw Response: ${response?.raw()}")
            if (response.isSuccessful) {
                Timber.d("Room Api Response Body: ${response.body()}")
                emit(Result.ofSuccess(data = response.body()))
            } else {
                val errorResponseString = response.errorBody()?.string()
                Timber.e("Room Api Error Body: $errorResponseString")

                emit(
                    Result.ofError<ChatRoomDetail>(
                        ErrorResponseParser.parseJson(
                            errorResponseString?.let { StringReader(it) },
                            UCError::class.java
                        ) as UCError
                    )
                )
            }
        }.catch { throwable ->
            Timber.e(throwable, "Room Api Exception in fetchChatRoomsDetail")
            emit(Result.ofError<ChatRoomDetail>(ErrorHelper().toUCError(throwable)))
        }.flowOn(Dispatchers.IO)
    }
}
