/*
 * Groups in one value the inputs of a lab-test-summary feedback card: its current state, the
 * available and chosen reasons, the free-text reason, a selection limit and callbacks that report
 * state, reason and submit changes.
 */
package com.quadevel.androidcommons.compose

import android.content.Context
import androidx.compose.foundation.relocation.BringIntoViewRequester
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel

/**
 * Every property is a private var, so other code can only build instances and use the generated
 * equals, hashCode and toString.
 */
data class InnerCardContentParams(
    private var feedbackState: LabTestSummaryFeedback,
    private var context: Context,
    private var feedbackReasons: List<AIFeedbackDomainModel>,
    private var selectedReasons: List<AIFeedbackDomainModel>,
    private var otherReason: String,
    private var maxReasonsSelectionLimit: Int,
    private var bringIntoViewRequester: BringIntoViewRequester,
    private var onStateChange: (LabTestSummaryFeedback) -> Unit,
    private var onReasonsUpdated: (List<AIFeedbackDomainModel>) -> Unit,
    private var onOtherReasonUpdated: (String) -> Unit,
    private var feedbackSubmitted: (Boolean, List<AIFeedbackDomainModel>, String) -> Unit,
)
