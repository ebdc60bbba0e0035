/*
 * Recommendation content recording whether AIDA content was requested and that request's id.
 */
package com.quadevel.eprescription.domain.model

class AidaContentRequested : RecommendationContent() {
    var contentRequested: Boolean? = null
    var requestId: String? = null

    fun setAidaContentRequested(answerRequested: Boolean) {
        contentRequested = answerRequested
        // Clearing the flag also resets requestId to an empty string, so the previous id is not
        // kept.
        if (!answerRequested) setAidaRequestId("")
    }

    fun setAidaRequestId(requestId: String) {
        this.requestId = requestId
    }
}
