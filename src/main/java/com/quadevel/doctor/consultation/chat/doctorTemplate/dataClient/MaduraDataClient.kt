/*
 * Callback contract through which the app hands template data to the chat.
 * DoctorTemplateRepository calls it with ActionType.ACTION_TYPE_TEMPLATE and forwards each outcome
 * to its own callback.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.dataClient

import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate

/**
 * Supplies the doctor's templates to the chat. The app sets its implementation on
 * DoctorConsultationConfig.
 */
interface MaduraDataClient {

    fun getTemplateCategories(
        @ActionType actionType: String,
        dataClientCallback: MaduraDataClientCallback<List<Category>, com.quadevel.androidcommons.arch.UCError>
    )

    /**
     * The categories come back in the map's insertion order, which LinkedHashMap keeps.
     */
    fun getTemplateMap(
        @ActionType actionType: String,
        dataClientCallback: MaduraDataClientCallback<LinkedHashMap<Category, List<DoctorTemplate>>, com.quadevel.androidcommons.arch.UCError>
    )

    /**
     * Each request should end with onSuccess or onError.
     */
    interface MaduraDataClientCallback<T, E> {
        fun onSuccess(response: T)
        fun onError(error: E)
    }
}
