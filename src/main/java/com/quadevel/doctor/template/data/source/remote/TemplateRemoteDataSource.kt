/*
 * Runs the template network calls (fetching categories with their templates, creating a template,
 * updating one) and reports each outcome asynchronously through a TemplateRepositoryCallback. Each
 * method enqueues a Retrofit call from TemplateNetworkService.getApi(). Transport failures become
 * a UCError through ErrorUtils with the app context, and successful HTTP responses go to
 * onSuccess. Other responses have their error body parsed by Gson into a UCError, falling back to
 * ErrorUtils.serverError if that throws. Callers share one instance from the companion object, and
 * only getAllTemplates checks the auth token first.
 */
package com.quadevel.doctor.template.data.source.remote

import com.google.gson.Gson
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.isLoggedIn
import com.quadevel.doctor.template.domain.repository.TemplateRepository
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Responsible for interacting with the server apis
 */
class TemplateRemoteDataSource private constructor() {

    /**
     * Used here only to build the path passed to Util.trackFailure when the auth token is missing;
     * it is not added to any request in this class.
     */
    private val API_VERSION_V1: String = "/v1"

    companion object {
        private var instance: TemplateRemoteDataSource? = null
        /**
         * Creates the instance lazily on the first call and returns that same object on every
         * later call.
         */
        fun getInstance(): TemplateRemoteDataSource {
            if(instance == null) {
                instance = TemplateRemoteDataSource()
            }
            return instance as TemplateRemoteDataSource
        }
    }

    fun getAllTemplates(callback: TemplateRepository.TemplateRepositoryCallback<List<TemplateCategoryApi>, UCError>) {

        // Stops before any network call. The failure is tracked, and onError gets a UCError with a
        // fixed message straight away on the calling thread rather than from a Retrofit callback.
        if (Util.isAuthTokenEmpty()) {
            Timber.d("Auth token is null or empty > getAllTemplates , Is logged in - " + isLoggedIn())
            Util.trackFailure(API_VERSION_V1 + "/template-categories/templates")
            val error = UCError()
            error.message = "Auth token is null or empty"
            callback.onError(error)
            return
        }
        TemplateNetworkService.getApi().getTemplateCategories()
                .enqueue(object : Callback<List<TemplateCategoryApi>> {
                    override fun onFailure(call: Call<List<TemplateCategoryApi>>, throwable: Throwable) {
                        val errorMessage = ErrorUtils.fromThrowableInContext(throwable, DoctorApp.appContext)
                        callback.onError(errorMessage)
                    }

                    override fun onResponse(call: Call<List<TemplateCategoryApi>>, response: Response<List<TemplateCategoryApi>>) {
                        if (response.isSuccessful) {
                            // body() is nullable in Retrofit, so onSuccess can receive null for a
                            // successful response with no body.
                            callback.onSuccess(response.body())
                        } else {
                            try {
                                // Reading the error body can be done only once. If it is absent,
                                // Gson gets null and returns null, so onError may receive null.
                                val serverError = Gson().fromJson(response.errorBody()?.string(), UCError::class.java)
                                callback.onError(serverError)
                            } catch (ex: java.lang.Exception) {
                                val serverError = ErrorUtils.serverError(ex)
                                callback.onError(serverError)
                            }
                        }
                    }
                })
    }

    fun createTemplate(categoryId:String, templateReqBody: TemplateRequestBody, templateRepositoryCallback: TemplateRepository.TemplateRepositoryCallback<TemplateApi, UCError>) {
        // The API takes a list of request bodies, so the single body is wrapped in a one-element
        // list.
        TemplateNetworkService.getApi().createTemplates(categoryId, listOf(templateReqBody))
                .enqueue(object : Callback<List<TemplateApi>> {
                    override fun onFailure(call: Call<List<TemplateApi>>, throwable: Throwable) {
                        val errorMessage = ErrorUtils.fromThrowableInContext(throwable, DoctorApp.appContext)
                        templateRepositoryCallback.onError(errorMessage)
                    }

                    override fun onResponse(call: Call<List<TemplateApi>>, response: Response<List<TemplateApi>>) {
                        if (response.isSuccessful) {
                            // Reports only the first template in the returned list. A null body
                            // gives onSuccess a null value.
                            templateRepositoryCallback.onSuccess(response.body()?.get(0))
                        } else {
                            try {
                                val serverError = Gson().fromJson(response.errorBody()?.string(), UCError::class.java)
                                templateRepositoryCallback.onError(serverError)
                            } catch (ex: java.lang.Exception) {
                                val serverError = ErrorUtils.serverError(ex)
                                templateRepositoryCallback.onError(serverError)
                            }
                        }
                    }
                })
    }

    /**
     * body is nullable and is forwarded to the API unchanged.
     */
    fun updateTemplate(categoryId:String, templateId:String, body:TemplateRequestBody?,
                       templateRepositoryCallback: TemplateRepository.TemplateRepositoryCallback<Boolean, UCError>) {
        Timber.d("updateTemplate categoryId %s templateId %s ", categoryId, templateId)
        TemplateNetworkService.getApi().updateTemplate(categoryId, templateId, body)
                .enqueue(object : Callback<JSONObject> {
                    override fun onFailure(call: Call<JSONObject>, throwable: Throwable) {
                        val errorMessage = ErrorUtils.fromThrowableInContext(throwable, DoctorApp.appContext)
                        templateRepositoryCallback.onError(errorMessage)
                    }

                    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                        Timber.d("updateTemplate onResponse ")
                        if (response.isSuccessful) {
                            // The JSONObject response body is ignored, and success is reported
                            // only as true.
                            templateRepositoryCallback.onSuccess(true)
                        } else {
                            try {
                                // Uses the same error-body parsing and fallback as the other two
                                // calls.
                                val serverError = Gson().fromJson(response.errorBody()?.string(), UCError::class.java)
                                templateRepositoryCallback.onError(serverError)
                            } catch (ex: java.lang.Exception) {
                                val serverError = ErrorUtils.serverError(ex)
                                templateRepositoryCallback.onError(serverError)
                            }
                        }
                    }
                })
    }

}
