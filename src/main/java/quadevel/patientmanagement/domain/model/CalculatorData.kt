/*
 * Holds one questionnaire-based calculator record that is Java-serializable and mapped to JSON
 * through Gson annotations.
 */
package quadevel.patientmanagement.domain.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps the questionnaire list to the calculator_data JSON key.
 */
data class CalculatorData(
    private var title: String,
    @SerializedName("consult_doctor_category_id")
    private var consultDoctorCategoryId: String,
    private var createdTime: Long?,
    @SerializedName("calculator_data")
    private val diabeticsRiskScore: List<Questionnaire>
) : Serializable
