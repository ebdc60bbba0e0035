/*
 * Exposes the passkey HTTP endpoints as a Retrofit interface and hands out one shared instance of
 * it. On first use, the companion's getter calls createService, which builds the OkHttp client and
 * then calls buildService here to attach the base URL and a snake_case Gson converter. Suspend
 * endpoints return parsed bodies directly, while the registration-completion and revoke endpoints
 * return Call objects that the caller must run.
 */
package com.quadevel.flores.passkey.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.flores.Flores
import com.quadevel.flores.auth.AuthConfig
import com.quadevel.flores.auth.internal.network.models.OtpAuthTokenResponse
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationBeginRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationCompletionRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyDeleteRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyDetailsApi
import com.quadevel.flores.passkey.network.models.PasskeyDeviceDetailApi
import com.quadevel.flores.passkey.network.models.PasskeyListRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationCompletionRequestApi
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

class PasskeyNetworkService : FloresBaseService<PasskeyNetworkService.PasskeyApiService>() {
    interface PasskeyApiService {
        /**
         * Listing uses PUT with a request body instead of GET. On a non-2xx status the suspend
         * call throws instead of returning a list.
         */
        @PUT("/v1/passkey/details")
        suspend fun listPasskeys(
            @Body request: PasskeyListRequestApi
        ): List<PasskeyDetailsApi>

        @PUT("/v1/passkey/register/challenge")
        suspend fun beginPasskeyRegistration(
            @Body request: PasskeyRegistrationBeginRequestApi
        ): PasskeyRegistrationBeginResponseApi

        /**
         * This is not a suspend function, so nothing is sent until the returned Call is executed
         * or enqueued. Its Void body means only the status code matters.
         */
        @POST("/v1/passkey/register")
        @Headers("Content-Type: application/json")
        fun completePasskeyRegistration(
            @Body completionRequestApi: PasskeyRegistrationCompletionRequestApi
        ): Call<Void>

        /**
         * Kotlin builds the default header map at each call that omits it, so true-client-ip
         * carries the value of Flores.getLocalIpAddress() at that moment. Passing a map replaces
         * this default instead of merging with it.
         */
        @POST("/v1/passkey/authenticate")
        @Headers("Content-Type: application/json")
        suspend fun getPasskeyAuthenticationCompletionDetails(
            @Body authenticationCompletionRequestApi: PasskeyAuthenticationCompletionRequestApi,
            @HeaderMap headerMap: HashMap<String, String> = hashMapOf(TRUE_CLIENT_IP to Flores.getLocalIpAddress())
        ): OtpAuthTokenResponse

        /**
         * Revocation is a PATCH with a JSON body and, like registration completion, returns a Call
         * that has not yet run.
         */
        @PATCH("/v1/passkey/revoke")
        @Headers("Content-Type: application/json")
        fun deletePasskey(
            @Body authenticationCompletionRequestApi: PasskeyDeleteRequestApi
        ): Call<Void>

        /**
         * The device id is sent in the device_id query parameter, not in a body.
         */
        @GET("/v1/passkey/validate")
        suspend fun getPasskeyDetailsForDevice(
            @Query("device_id") deviceId: String,
            @HeaderMap headerMap: HashMap<String, String> = hashMapOf(TRUE_CLIENT_IP to Flores.getLocalIpAddress())
        ): PasskeyDeviceDetailApi


        @PUT("/v1/passkey/authenticate/challenge")
        suspend fun getPasskeyAuthenticationBeginDetails(
            @Body request: PasskeyAuthenticationBeginRequestApi,
            @HeaderMap headerMap: HashMap<String, String> = hashMapOf(TRUE_CLIENT_IP to Flores.getLocalIpAddress())
        ): PasskeyAuthenticationBeginResponseApi
    }

    companion object {
        private const val TRUE_CLIENT_IP = "true-client-ip"
        /**
         * All callers share this cached service. It stays null if createService returned null, so
         * the next access tries again.
         */
        private var passkeyService: PasskeyApiService? = null

        @get:GeneratedAliasExcludeFromTestCoverage
        val instance: PasskeyApiService?
            get() {
                // The service is built on the first access, and later accesses return the same
                // instance, so the base URL and client settings are fixed at that point.
                if (passkeyService == null) {
                    val networkService = PasskeyNetworkService()
                    passkeyService = networkService.createService()
                }
                return passkeyService
            }
    }

    override fun buildService(okHttpClient: OkHttpClient?): PasskeyApiService? {
        // A null client yields a null service, which the instance getter leaves uncached.
        if (okHttpClient == null) return null
        val gsonBuilder = GsonBuilder()
        // Maps property names to snake_case for both requests and responses, so deviceId is
        // written and read as device_id unless a field sets its own serialized name.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        // baseUrl is read only here, when the service is first built.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .client(okHttpClient)
            .build()
            .create(PasskeyApiService::class.java)
    }

    // Falls back to the default endpoint when no endpoint URL is configured.
    val baseUrl: String
        get() = AuthConfig.getAuthConfig()?.endpointUrl
            ?: CommonUtils.getBaseUrl(Flores.getApplicationContext())
}
