package com.quadevel.doctor.consultation.chat.ui.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the AIDA feedback call: the feedback the doctor picked for AIDA's suggestions.
 */
data class AidaFeedbackReq(
  @SerializedName("suggestion_feedbacks")
  val suggestionFeedbacks: List<String>
)
