/*
 * Names one question and answer by id, read from the snake_case keys question_id and answer_id.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AutoFillTarget(
    @SerializedName("question_id") val questionId: String,
    @SerializedName("answer_id") val answerId: String
) : Parcelable
