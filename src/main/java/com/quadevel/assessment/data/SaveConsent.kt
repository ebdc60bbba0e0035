/*
 * Saves consent when the screen data names a save path, sending the consent request body parsed as
 * a JSON tree.
 */
package com.quadevel.assessment.data

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.quadevel.assessment.data.model.FormModuleScreenData
import timber.log.Timber

internal suspend fun saveConsent(
    formModuleScreenData: FormModuleScreenData,
    viewModel: AssessmentViewModel
) {
    formModuleScreenData.consentConfig?.saveConsentPath?.let {
        var jsonElement: JsonElement? = null
        try {
            val json = Gson()
            // A missing requestBody makes Gson return null, so the save is sent with no body.
            jsonElement =
                json.fromJson<JsonElement>(formModuleScreenData.consentConfig?.requestBody,JsonElement::class.java)
        } catch (ex: JsonSyntaxException) {
            Timber.e("saveConsent consent request body exception $ex")
        }
        viewModel.getAssessmentRepository().saveConsent(it,jsonElement)
    }
}
