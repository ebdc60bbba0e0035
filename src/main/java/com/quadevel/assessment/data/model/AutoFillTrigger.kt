/*
 * Same question and answer id pair as a target, but held as the trigger side of an AutoFillRule.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AutoFillTrigger(
    @SerializedName("question_id") val questionId: String,
    @SerializedName("answer_id") val answerId: String
) : Parcelable
