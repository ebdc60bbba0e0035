package com.quadevel.doctor.consultation.chat.ui.fragment

interface AidaSummaryReviewListener {
    /**
     * summaryJsonString may be null, so implementations must handle a missing summary.
     */
    fun onSummaryReceived(summaryJsonString: String?)
}
