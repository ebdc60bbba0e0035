/*
 * Turns a URI into a map of its query parameters and passes it to the same checks used for
 * map-based links, so both entry points behave alike. A validation id wins over a consultation id,
 * and each launch goes through ChatRoomNavigator with the deeplink source.
 */
package com.quadevel.doctor.consultation.deeplink

import android.net.Uri
import com.quadevel.androidcommons.deeplink.DeepLinkHandler
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator

import java.util.HashMap

/**
 * Consultation deep links: a link that names a consultation (query or map key "consultation_id")
 * opens its room; one that names a prescription validation ("validation_id") opens its review.
 */
class DoctorConsultationDeeplinkHandler : DeepLinkHandler() {
    override fun canHandle(deepLinkUri: String): Boolean {
        return canHandleParams(paramsOf(deepLinkUri))
    }

    override fun handle(deepLinkUri: String) {
        handleParams(paramsOf(deepLinkUri))
    }

    /**
     * An empty value counts as absent, so this accepts only links that handleParams will act on.
     */
    override fun canHandleParams(deepLinkMap: HashMap<String, String>): Boolean {
        return !deepLinkMap[KEY_CONSULTATION_ID].isNullOrEmpty() ||
            !deepLinkMap[KEY_VALIDATION_ID].isNullOrEmpty()
    }

    override fun handleParams(deepLinkMap: HashMap<String, String>) {
        val validationId = deepLinkMap[KEY_VALIDATION_ID]
        // This is checked first and returns, so validation_id=v1&consultation_id=c1 opens
        // validation v1 and ignores c1.
        if (!validationId.isNullOrEmpty()) {
            ChatRoomNavigator.navigateToValidation(validationId, SOURCE_DEEPLINK)
            return
        }
        val consultationId = deepLinkMap[KEY_CONSULTATION_ID]
        if (!consultationId.isNullOrEmpty()) {
            ChatRoomNavigator.navigateToChatRoom(consultationId, SOURCE_DEEPLINK)
        }
    }

    private fun paramsOf(deepLinkUri: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        val uri = Uri.parse(deepLinkUri)
        // Opaque URIs throw when their query is read, so they are skipped and yield an empty map,
        // which canHandle rejects.
        if (uri.isHierarchical) {
            uri.queryParameterNames.forEach { name ->
                uri.getQueryParameter(name)?.let { params[name] = it }
            }
        }
        return params
    }

    private companion object {
        const val KEY_CONSULTATION_ID = "consultation_id"
        const val KEY_VALIDATION_ID = "validation_id"
        const val SOURCE_DEEPLINK = "deeplink"
    }
}
