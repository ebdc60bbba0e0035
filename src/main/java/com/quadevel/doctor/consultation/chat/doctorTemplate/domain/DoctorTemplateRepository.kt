/*
 * Adapts the MaduraDataClient supplied by the app to the repository's own callback type. Each
 * method looks up the client, calls it with the template action type and passes success or error
 * on unchanged. The client is read through a getter on every call, so a client set on
 * DoctorConsultationConfig after the repository was created is still used. The config instance
 * must be available whenever a method runs.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.domain

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.doctorTemplate.dataClient.ActionType
import com.quadevel.doctor.consultation.chat.doctorTemplate.dataClient.MaduraDataClient
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate

/**
 * Reads the doctor's templates through the MaduraDataClient the app set on
 * DoctorConsultationConfig. Without a client every call reports an error.
 */
class DoctorTemplateRepository {

    /**
     * One callback type serves both fetches, and every error reaches it as a UCError.
     */
    interface TemplatesRepositoryCallback<T> {
        fun onSuccess(response: T)
        fun onError(apiError: UCError)
    }

    private val dataClient: MaduraDataClient?
        get() = DoctorConsultationConfig.requireInstance().maduraDataClient

    fun getTemplateCategories(callback: TemplatesRepositoryCallback<List<Category>>) {
        // When no client is set, the callback gets a new UCError() straight away and the method
        // returns, because `return` hands back the Unit from onError.
        val client = dataClient ?: return callback.onError(UCError())
        client.getTemplateCategories(
            ActionType.ACTION_TYPE_TEMPLATE,
            object : MaduraDataClient.MaduraDataClientCallback<List<Category>, UCError> {
                // The client's result is forwarded untouched, on whatever thread the client
                // delivers it.
                override fun onSuccess(response: List<Category>) = callback.onSuccess(response)
                override fun onError(error: UCError) = callback.onError(error)
            }
        )
    }

    fun getTemplateMap(callback: TemplatesRepositoryCallback<LinkedHashMap<Category, List<DoctorTemplate>>>) {
        // Follows the same no-client rule as getTemplateCategories.
        val client = dataClient ?: return callback.onError(UCError())
        client.getTemplateMap(
            ActionType.ACTION_TYPE_TEMPLATE,
            object : MaduraDataClient.MaduraDataClientCallback<LinkedHashMap<Category, List<DoctorTemplate>>, UCError> {
                // The LinkedHashMap is passed on as it is, so the client's category order is kept.
                override fun onSuccess(response: LinkedHashMap<Category, List<DoctorTemplate>>) =
                    callback.onSuccess(response)

                override fun onError(error: UCError) = callback.onError(error)
            }
        )
    }
}
