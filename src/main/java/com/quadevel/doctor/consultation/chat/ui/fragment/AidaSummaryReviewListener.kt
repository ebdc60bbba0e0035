package com.quadevel.doctor.consultation.chat.ui.fragment

interface AidaSummaryReviewListener {
    /**
     * summaryJsonString may be null, so implementations must handle a missing summary.
     */
    fun onSummaryReceived(summaryJsonString: String?)

    /**
     * Opens the AIDA summary for review; source names the control that asked for it.
     */
    fun openAidaSummaryReview(source: String)
}
