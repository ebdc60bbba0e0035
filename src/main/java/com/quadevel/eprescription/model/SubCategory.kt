/*
 * Gson-mapped sub-category with a name and two QuestionAnswerFormat questions; each defaults to an
 * empty instance, though the nullable types still accept JSON null.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class SubCategory(
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("patient_current_condition")
    var patientCurrentCondition: QuestionAnswerFormat? = QuestionAnswerFormat(),
    @SerializedName("patient_condition_after_initial_assessment")
    var patientConditionAfterInitialAssessment: QuestionAnswerFormat? = QuestionAnswerFormat()
)
