/*
 * Recommendation content holding an AIDA notes reply: request type, request id, status and the
 * NotesData payload.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.network.model.NotesData

class AidaDoctorNotesResponse : RecommendationContent() {
    var requestType: String? = null
    var requestId: String? = null
    var status: String? = null
    var data: NotesData? = null
    /**
     * Sets all four fields together; a null argument clears that field, so callers must pass every
     * value they want kept.
     */
    fun setAidaNotes(
        requestType: String?,
        requestId: String?,
        status: String?,
        data: NotesData?
    ) {
        this.requestType = requestType
        this.requestId = requestId
        this.status = status
        this.data = data
    }
}
