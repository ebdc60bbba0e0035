/*
 * Builds and holds one Retrofit client for the template endpoints under /v1. getApi creates it on
 * first use with double-checked locking on a volatile field, and every later caller shares it.
 * createApi builds the client from the OkHttpClient it is given. Gson is set to map snake_case
 * JSON names, and callbacks run on a single background thread instead of the main thread.
 */
package com.quadevel.doctor.template.data.source.remote

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quadevel.doctor.network.service.BaseService
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

class TemplateNetworkService : BaseService<TemplateNetworkService.ITemplateNetworkAPI>() {

    companion object {
        @Volatile private var instance: ITemplateNetworkAPI? = null

        fun getApi(): ITemplateNetworkAPI {
            if (instance == null) {
                synchronized(this) {
                    instance = instance ?: TemplateNetworkService().getService()
                }
            }
            return instance as ITemplateNetworkAPI
        }

       private const val API_VERSION_V1 = "/v1"

    }

    /**
     * LOWER_CASE_WITH_UNDERSCORES turns camelCase names into snake_case, while fields already
     * named like created_at pass through unchanged.
     */
    override fun createApi(okHttpClient: OkHttpClient): ITemplateNetworkAPI {

        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        // Each build creates its own single-thread executor, so async callbacks arrive off the
        // main thread and one at a time.
        return Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .build()
            .create(ITemplateNetworkAPI::class.java)
    }

    interface ITemplateNetworkAPI {

        @Headers("Content-Type: application/json")
        @GET("$API_VERSION_V1/template-categories/templates")
        fun getTemplateCategories(): Call<List<TemplateCategoryApi>>

        /**
         * Posts a list of templates for one category and expects the created templates back.
         */
        @Headers("Content-Type: application/json")
        @POST("$API_VERSION_V1/template-categories/{category_id}/templates")
        fun createTemplates(@Path("category_id") categoryId: String,
                            @Body body: List<TemplateRequestBody>): Call<List<TemplateApi>>

        @Headers("Content-Type: application/json")
        @PATCH("$API_VERSION_V1/template-categories/{category_id}/templates/{template_id}")
        fun updateTemplate(
            @Path("category_id") categoryId: String, @Path("template_id") templateId: String,
            @Body body: TemplateRequestBody?
        ): Call<JSONObject>
    }
}
