/*
 * Exposes a list, not reassignable from outside, with one DeepLinkEntry that routes to the
 * consultation deep-link handler.
 */
package com.quadevel.doctor.consultation.deeplink

import com.quadevel.androidcommons.deeplink.DeepLinkEntry

object DoctorConsultationDeeplinkEntry {

    var deepLinkEntries: List<DeepLinkEntry> = listOf(
        DeepLinkEntry("", DoctorConsultationDeeplinkHandler())
    )
        private set
}
