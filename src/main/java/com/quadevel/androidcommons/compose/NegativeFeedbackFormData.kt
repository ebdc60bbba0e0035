package com.quadevel.androidcommons.compose

import androidx.compose.foundation.relocation.BringIntoViewRequester
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel

/**
 * Reasons, current input and callbacks for the negative feedback form.
 */
data class NegativeFeedbackFormData(
    val feedbackReasons: List<AIFeedbackDomainModel>,
    val selectedReasons: List<AIFeedbackDomainModel>,
    val otherReason: String,
    val bringIntoViewRequester: BringIntoViewRequester,
    val maxReasonsSelectionLimit: Int,
    val onReasonSelected: (AIFeedbackDomainModel) -> Unit,
    val onOtherReasonChanged: (String) -> Unit,
    val onSubmit: () -> Unit,
    val source: String,
    val maxCharacters: Int
)
