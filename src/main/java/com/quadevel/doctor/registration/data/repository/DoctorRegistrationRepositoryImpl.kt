/*
 * Sends doctor profile requests through the registration API and turns each Retrofit response into
 * a CreateDoctorResponse or an exception. Both public methods log the email, call one endpoint and
 * pass the response to a shared handler, which parses failed error bodies as JSON for a code and a
 * message.
 */
package com.quadevel.doctor.registration.data.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadevel.doctor.registration.data.model.CreateDoctorResponse
import com.quadevel.doctor.registration.data.model.DoctorProfileRequest
import com.quadevel.doctor.registration.data.remote.RegistrationApiService
import retrofit2.Response
import timber.log.Timber

class DoctorRegistrationRepositoryImpl(
    private val api: RegistrationApiService.RegistrationApi =
        RegistrationApiService.api
) : DoctorRegistrationRepository {

    private val gson = Gson()

    override suspend fun createDoctorProfile(request: DoctorProfileRequest): CreateDoctorResponse {
        Timber.d("PRJ-A updateDoctor — email=${request.email}")
        return handleResponse(api.updateDoctorProfile(request))
    }

    override suspend fun submitDoctorProfile(request: DoctorProfileRequest): CreateDoctorResponse {
        Timber.d("PRJ-A createDoctor — email=${request.email}")
        return handleResponse(api.createDoctorProfile(request))
    }

    // ── Shared response handler ────────────────────────────────────────────────

    private fun handleResponse(response: Response<CreateDoctorResponse>): CreateDoctorResponse {
        if (response.isSuccessful) {
            return response.body()
                ?: throw RegistrationException("Empty response body from server.")
        }

        // The error body is read once into a string and reused because an OkHttp response body can
        // only be consumed once.
        val rawError = response.errorBody()?.string()
        Timber.w("PRJ-A registration error HTTP ${response.code()} — $rawError")

        // Only a 409 whose JSON code is EMAIL_TAKEN maps to EmailTakenException; a 409 with
        // another code falls through to the generic error.
        if (response.code() == 409 && extractErrorCode(rawError) == "EMAIL_TAKEN") {
            throw EmailTakenException()
        }

        val serverMessage = extractErrorMessage(rawError)
            ?: "Something went wrong. Please try again."
        throw RegistrationException(serverMessage)
    }

    /**
     * runCatching turns null, non-JSON, non-object or non-string fields into null instead of a
     * crash.
     */
    private fun extractErrorCode(errorBody: String?): String? = runCatching {
        gson.fromJson(errorBody, JsonObject::class.java)?.get("code")?.asString
    }.getOrNull()

    private fun extractErrorMessage(errorBody: String?): String? = runCatching {
        gson.fromJson(errorBody, JsonObject::class.java)?.get("message")?.asString
    }.getOrNull()
}
