/*
 * Bundles the negative feedback inputs: the offered and selected reasons, a free-text other
 * reason, a selection cap, a bring-into-view requester, and callbacks for updates, state changes
 * and submission.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.relocation.BringIntoViewRequester
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel

/**
 * All nine properties are var, so a holder can reassign any field in place rather than copying.
 */
data class NegativeFeedbackContentParams(
    var feedbackReasons: List<AIFeedbackDomainModel>,
    var selectedReasons: List<AIFeedbackDomainModel>,
    var otherReason: String,
    var maxReasonsSelectionLimit: Int,
    var bringIntoViewRequester: BringIntoViewRequester,
    var onReasonsUpdated: (List<AIFeedbackDomainModel>) -> Unit,
    var onOtherReasonUpdated: (String) -> Unit,
    var onStateChange: (LabTestSummaryFeedback) -> Unit,
    var feedbackSubmitted: (Boolean, List<AIFeedbackDomainModel>, String) -> Unit
)
