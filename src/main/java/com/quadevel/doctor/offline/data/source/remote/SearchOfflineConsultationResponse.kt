package com.quadevel.doctor.offline.data.source.remote

import com.quadevel.doctor.offline.domain.model.OfflineConsultation

/**
 * One page of offline consultations mapped to the domain model, and whether another page follows.
 */
class SearchOfflineConsultationResponse(
    val offlineConsultationsModel: ArrayList<OfflineConsultation>,
    val nextPage: Boolean
)
