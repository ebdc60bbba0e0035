/*
 * Gson maps this question's snake_case JSON keys onto properties; all have defaults, so missing
 * keys give empty text, no choices and isOptional true.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class QuestionAnswerFormat(
    @SerializedName("external_id")
    var externalId: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("is_optional")
    var isOptional: Boolean = true,
    @SerializedName("title")
    var title: String = "",
    @SerializedName("choices")
    var choices: List<Choices> = emptyList()
)
